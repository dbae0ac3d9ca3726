package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ItemKind;

/**
 * Offers every ItemKind; a reset picks OTHER.
 */
public final class IntersectionTypeSelector extends ChoiceField {
	public IntersectionTypeSelector() {
		this("intersection.type");
	}

	public IntersectionTypeSelector(String prefix) {
		super(prefix, null);

		setItems(ItemKind.values());
	}

	@Override
	public void clearSelection() {
		setSelected(ItemKind.OTHER);
	}
}
