package nl.gallafen.train.swing.editor5;

import nl.gallafen.text.Direction;
import nl.gallafen.swing.input.ChoiceField;

/**
 * Choice field for {@link Direction}.
 */
public final class OrientationSelector extends ChoiceField {

	public OrientationSelector(String label) {
		super(label, null);
		setItems(Direction.values());
	}

	@Override
	public void clearSelection() {
		// Clearing picks HORIZONTAL rather than leaving nothing selected.
		setSelected(Direction.HORIZONTAL);
	}

	/**
	 * @return the chosen direction, or null
	 */
	public Direction getValue() {
		return (Direction) getSelected();
	}

	public void setValue(Direction value) {
		setSelected(value);
	}

}
