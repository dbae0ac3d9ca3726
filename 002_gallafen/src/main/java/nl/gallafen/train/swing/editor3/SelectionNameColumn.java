package nl.gallafen.train.swing.editor3;

import nl.gallafen.util.ResourceItem;

/**
 * Name column of the item selection table; sorting ignores case.
 */
class SelectionNameColumn extends ItemColumn {

	final ItemSelectionPanel	owner;

	SelectionNameColumn (ItemSelectionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final Class<?> getValueClass () {
		return String.class;
	}

	public Comparable getSortKey (Object obj) {
		return ((ResourceItem)obj).getName();
	}

	public int compareKeys (Comparable key0, Comparable key1) {
		return ItemSelectionPanel.ignoreCaseComparator.compare((String)key0, (String)key1);
	}
}
