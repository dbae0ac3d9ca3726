package nl.gallafen.train.swing.editor3;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The configured route items of a table, in ascending item number.
 */
final class ItemRouteEntries implements Iterable<ItemRouteEntry>
{
	private final ImmutableList entries;

	private ItemRouteEntries(final ImmutableList entries)
	{
		this.entries = entries;
	}

	/**
	 * @param entries a list of {@link ItemRouteEntry}
	 */
	public static ItemRouteEntries of(final ImmutableList entries)
	{
		return new ItemRouteEntries(entries);
	}

	/**
	 * @return the highest item number, 0 when there are none
	 */
	public int getMaxNumber()
	{
		int max = 0;
		for (final ItemRouteEntry entry : this) {
			max = Math.max(max, entry.getNumber());
		}
		return max;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<ItemRouteEntry> iterator()
	{
		return ((Iterable<ItemRouteEntry>) entries).iterator();
	}
}
