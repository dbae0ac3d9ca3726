package nl.gallafen.train.swing.editor3;

/**
 * Check box column of the item selection table: whether the row is copied. The table model shows
 * and edits the selection of the row; items themselves sort by name.
 */
class SelectionCheckColumn extends ItemColumn {

	final ItemSelectionPanel	owner;

	SelectionCheckColumn (ItemSelectionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final Class<?> getValueClass () {
		return Boolean.class;
	}

	public int getColumnWidth () {
		return 0;
	}

	public Comparable getSortKey (Object obj) {
		return ((nl.gallafen.util.ResourceItem)obj).getName();
	}

	public int compareKeys (Comparable key0, Comparable key1) {
		return ItemSelectionPanel.ignoreCaseComparator.compare((String)key0, (String)key1);
	}
}
