package nl.gallafen.train.swing.controls.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.route.BlockMarker;

/**
 * Selector for the command given to the train in a block of a route.
 */
public final class TrainSelector extends ChoiceField {

	public TrainSelector() {
		super("route.train.command", null);
		setItems(BlockMarker.values());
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
