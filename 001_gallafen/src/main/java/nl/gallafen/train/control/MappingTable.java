/*
 * Keeps TrainSlot entries findable both by id and by value. Ids go in a hash map and values in an
 * identity map, so name lookups need the very object that was stored. Every method that touches
 * the maps holds this object's lock, and the list of all entries is cached until the next add or
 * remove.
 */
package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class MappingTable implements SlotSet
{
	private final Map	byAddress;
	private final Map	byName;
	private		  ImmutableList cachedSet;

	public static MappingTable create(int size)
	{
		return new MappingTable(size);
	}

	private MappingTable(int size)
	{
		super();

		byAddress=MapFactory.newHashMapWithCapacity(size);
		// Because this is an identity map, an equal but distinct name object finds nothing.
		byName   =MapFactory.newIdentityHashMapWithCapacity(size);

		cachedSet=ImmutableList.empty();
	}

	@Override
	public synchronized void clear()
	{
		byAddress.clear();
		byName   .clear();

		cachedSet=ImmutableList.empty();
	}

	@Override
	public synchronized int size()
	{
		return byAddress.size();
	}

	@Override
	public synchronized void add(TrainSlot entry)
	{
		byAddress.put(entry.getId(),entry);
		byName   .put(entry.getValue(),entry);

		// Invalidates the snapshot; getAllEntries rebuilds it on demand.
		cachedSet=null;
	}

	@Override
	public synchronized void remove(TrainSlot entry)
	{
		byAddress.remove(entry.getId());
		byName   .remove(entry.getValue());

		cachedSet=null;
	}

	@Override
	public synchronized TrainSlot replace(TrainSlot current,Object newName)
	{
		// Builds a slot with the same id, presence and target, then swaps it in while holding the
		// lock, so no other caller sees the table without it.
		TrainSlot replaced=TrainSlot.of(current.getId(),newName,current.getPresence(),current.getTarget());

		remove(current);
		add(replaced);

		return replaced;
	}

	@Override
	public synchronized TrainSlot getByName(Object name)
	{
		return (TrainSlot)byName.get(name);
	}

	@Override
	public synchronized TrainSlot getByAddress(Integer id)
	{
		return (TrainSlot)byAddress.get(id);
	}

	@Override
	public synchronized ImmutableList getAllEntries()
	{
		// Rebuilt from the id map's values.
		if (cachedSet==null) cachedSet=ImmutableList.ofValues(byAddress);

		return cachedSet;
	}

	@Override
	public String toString()
	{
		StringBuilder sb=new StringBuilder();

		sb.append("Mappings:");

		// Iterates a snapshot, so the lock is held only while fetching it.
		for(Object o : getAllEntries())
		{
			TrainSlot m=(TrainSlot)o;
			sb.append('\n');
			sb.append(m.getId());
			sb.append(" : ");
			sb.append(m.getValue());
		}

		return sb.toString();
	}
}
