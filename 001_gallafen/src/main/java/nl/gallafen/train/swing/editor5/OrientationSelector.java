package nl.gallafen.train.swing.editor5;

import nl.gallafen.layout.Orientation;
import nl.gallafen.swing.input.ChoiceField;

/**
 * Choice field for {@link Orientation}.
 */
public final class OrientationSelector extends ChoiceField {

	public OrientationSelector(String label) {
		super(label, null);
		setItems(Orientation.values());
	}

	@Override
	public void clearSelection() {
		// Clearing picks HORIZONTAL rather than leaving nothing selected.
		setSelected(Orientation.HORIZONTAL);
	}

}
