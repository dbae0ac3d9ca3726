package nl.gallafen.train.control2;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;

/**
 * List of locos.
 */
public final class LocoList implements Iterable
{
	/** Empty list. */
	public static final LocoList EMPTY=of(new LocoData[0]);

	/**
	 * Creates a list from the specified locos.
	 * @param locos The locos to pack.
	 * @return List instance. Never <code>null</code>.
	 */
	public static LocoList of(final LocoData... locos)
	{
		return new LocoList(ImmutableList.ofArray((Object[])locos));
	}
		
	/**
	 * Takes count entries starting at offset.
	 */
	public static LocoList ofRange(final LocoData[] list, final int offset, final int count)
	{
		return new LocoList(ImmutableList.ofArrayRange((Object[])list, offset, count));
	}
	
	public static LocoList ofCollection(final Collection col)
	{
		return new LocoList(ImmutableList.copyOf(col));
	}

	private final ImmutableList items;
	
	private LocoList(final ImmutableList list)
	{
		items=list;
	}

	/**
	 * Size of the list.
	 * @return A size, is always >= 0.
	 */
	public int size()
	{
		return items.size();
	}
	
	public ImmutableList getItems()
	{
		return items;
	}
	
	public LocoData findLoco(final ModuleCategory flag, final int address)
	{
		final Iterator it=items.iterator();
		while (it.hasNext())
		{
			final LocoData loco=(LocoData)it.next();
			// Only reversible locos qualify; an address of 0 matches any address. The first match
			// in list order wins.
			if (loco.isReversible() && loco.hasFlag(flag) && (address==0 || loco.getAddress()==address)) return loco;
		}
		return null;
	}

	/**
	 * Iterates through the list.
	 * @return Iterator instance.
	 */
	public Iterator iterator()
	{
		return items.iterator();
	}
}
