package nl.gallafen.train.swing.controls.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.routing.SelectionMode;

/**
 * Selector for the way a platform of a station is chosen.
 */
public final class PlatformSelector extends ChoiceField {

	public PlatformSelector() {
		super("route.platform", null);
		setItems(SelectionMode.values());
	}

	/**
	 * In a form the caption comes first and the editor beside it.
	 */
	@Override
	public JComponent getComponent() {
		return getLabel();
	}

	public JComponent getEditor() {
		return getControl();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
