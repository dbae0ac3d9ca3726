package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.ItemKind;

/**
 * Offers every ItemKind; a reset picks OTHER.
 */
public final class IntersectionTypeSelector extends SelectorBase {
	public IntersectionTypeSelector() {
		this("intersection.type");
	}

	public IntersectionTypeSelector(String prefix) {
		super(prefix, null);

		setItems(ItemKind.values());
	}

	@Override
	public void resetToDefault() {
		setDefault(ItemKind.OTHER);
	}
}
