/*
 * Table column that shows, for a locomotive row, the first of its addresses that the owning panel
 * reports as already held by a device. Sorting and comparison of these texts ignore case.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;

class AddressInUseColumn extends ItemColumn {
	
	final ItemSelectionPanel	owner;
	
	AddressInUseColumn (ItemSelectionPanel owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	public final Class<?> getValueClass () {
		return String.class;
	}
	
	public final String getDisplayName (ResourceItem item) {
		
		// The cast needs a Locomotive; ItemSelectionPanel adds this column only when its item
		// class is a Locomotive type. The loop walks the linked address list and returns the first
		// non-empty description. It returns "" when the list is null or no address is in use.
		AddressList mapping = ((Locomotive)item).getAddresses();
		while (mapping != null) {
			String ownerName = owner.describeAddress(mapping.getAddress());
			if (ownerName.length() > 0) {
				return ownerName;
			}
			mapping = mapping.getNext();
		}
		
		return "";
	}
	
	public final int compareNames (String name0, String name1) {
		return ItemSelectionPanel.ignoreCaseComparator.compare(name0, name1);
	}
	
	public int compareKeys (Comparable key0, Comparable key1) {
		return compareNames((String)key0, (String)key1);
	}
	
	public Comparable getSortKey (Object obj) {
		return getDisplayName((ResourceItem)obj);
	}
	
	public int compare (Object name0, Object name1) {
		return compareNames((String)name0, (String)name1);
	}
}
