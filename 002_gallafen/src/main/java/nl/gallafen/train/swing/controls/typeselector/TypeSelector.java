package nl.gallafen.train.swing.controls.typeselector;

import nl.gallafen.train.swing.controls.elements.ElementSelectorBase;

/**
 * Selector for an item of a typed list, such as an interface.
 */
public final class TypeSelector extends ElementSelectorBase {

	public static TypeSelector create(String key) {
		return new TypeSelector(key);
	}

	private TypeSelector(String key) {
		super(key);
	}
}
