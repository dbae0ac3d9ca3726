/*
 * Orders device entries by applying a raw comparator to their device records. This lets a
 * comparator written for records sort the list of entries.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

@SuppressWarnings({"rawtypes", "unchecked"})
class ItemComparator implements Comparator<DeviceEntry>
{
	final Comparator comparator;
	final ObjectListBase owner;
	
	ItemComparator(ObjectListBase owner, Comparator comparator)
	{
		this.owner = owner;
		this.comparator = comparator;
	}

	@Override
	public int compare(DeviceEntry o1, DeviceEntry o2)
	{
		return comparator.compare(o1.getDevice(), o2.getDevice());
	}
}
