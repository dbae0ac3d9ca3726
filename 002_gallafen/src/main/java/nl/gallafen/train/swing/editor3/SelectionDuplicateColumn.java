package nl.gallafen.train.swing.editor3;

import nl.gallafen.util.ResourceItem;

/**
 * Shows whether the collection already holds an item of the same name.
 */
class SelectionDuplicateColumn extends ItemColumn {

	final ItemSelectionPanel	owner;

	SelectionDuplicateColumn (ItemSelectionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final Class<?> getValueClass () {
		return Boolean.class;
	}

	public Comparable getSortKey (Object obj) {
		return Boolean.valueOf(owner.getCollection().containsName(((ResourceItem)obj).getName()));
	}
}
