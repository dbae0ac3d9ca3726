package nl.gallafen.train.swing.controls.choice;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for the type of a train.
 */
public final class TypeSelector extends ItemSelectorBase {

	public static TypeSelector create(String key) {
		return new TypeSelector(key);
	}

	private TypeSelector(String key) {
		super(key);
	}
}
