package nl.gallafen.swing.menu;

import javax.swing.JSpinner;

import nl.gallafen.swing.cell.DelegatingCellEditor;
import nl.gallafen.swing.cell.EditorHandler;
import nl.gallafen.swing.field.ComponentFactory;

/**
 * Table and tree cell editor over a spinner field; editing starts on a double click and the value
 * is taken when the field loses the focus.
 */
public class Binding extends DelegatingCellEditor {

	private static final long serialVersionUID = 6329158843416283710L;

	public Binding(ComponentFactory field) {
		final JSpinner spinner = (JSpinner) field.getComponent();
		clickCount = 2;
		component = spinner;
		handler = new SpinnerHandler(this, spinner);
		field.getFocusComponent().addFocusListener(handler);
	}

	/**
	 * Reads and writes the value through the spinner.
	 */
	static final class SpinnerHandler extends EditorHandler {

		private static final long serialVersionUID = 1L;

		private final JSpinner spinner;

		SpinnerHandler(Binding owner, JSpinner spinner) {
			super(owner);
			this.spinner = spinner;
		}

		@Override
		public void setValue(Object value) {
			// Only numbers are shown; any other value leaves the spinner as it was.
			if (value instanceof Number) {
				spinner.setValue(value);
			}
		}

		@Override
		public Object getValue() {
			return spinner.getValue();
		}
	}
}
