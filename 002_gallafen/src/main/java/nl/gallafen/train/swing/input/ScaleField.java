package nl.gallafen.train.swing.input;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.input.Scale;

/**
 * Selector for the scale of the layout.
 */
public final class ScaleField extends ChoiceField {

	public ScaleField(String key) {
		super(key, null);
		// Every scale is offered; clearSelection picks Scale.DEFAULT at start and on every reset.
		setItems((Object[]) Scale.values());
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(Scale.DEFAULT);
	}

	@Override
	public Scale getSelected() {
		return (Scale) super.getSelected();
	}

	public JComponent getEditor() {
		return getInputComponent();
	}
}
