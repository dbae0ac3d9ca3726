package nl.gallafen.train.swing.controls.types;

import nl.gallafen.train.swing.controls.selection.ItemSelectorBase;

/**
 * Selector for a type, such as a train type.
 */
public final class TypeSelector extends ItemSelectorBase {

	public static TypeSelector forName(String key) {
		return new TypeSelector(key);
	}

	/**
	 * Selector that shows the types by their name only.
	 */
	public static TypeSelector forNameOnly(String key) {
		return new TypeSelector(key);
	}

	private TypeSelector(String key) {
		super(key);
	}
}
