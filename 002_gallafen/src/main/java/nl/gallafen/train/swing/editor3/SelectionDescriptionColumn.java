package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Location;

/**
 * Description column of the item selection table; items without a description show an empty
 * cell. Sorting ignores case.
 */
class SelectionDescriptionColumn extends ItemColumn {

	final ItemSelectionPanel	owner;

	SelectionDescriptionColumn (ItemSelectionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final Class<?> getValueClass () {
		return String.class;
	}

	public Comparable getSortKey (Object obj) {
		String description = obj instanceof Location ? ((Location)obj).getDescription() : null;
		return description != null ? description : "";
	}

	public int compareKeys (Comparable key0, Comparable key1) {
		return ItemSelectionPanel.ignoreCaseComparator.compare((String)key0, (String)key1);
	}
}
