/*
 * Fixed-size table of slots holding rail connections, kept alongside the list of the connections
 * themselves. The constructor places each connection in the array at its step, so lookups by slot
 * use the array and lookups by position use the list. Empty slots hold null; the slot count is the
 * array length, while size and the connection count are the list length.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import nl.gallafen.util.ImmutableList;

public class SlotList implements Iterable, Connections {

	private final RailConnection[] connections;
	
	protected final ImmutableList items;
	
	protected SlotList(RailConnection[] connections, ImmutableList items) {
		this.connections = connections;
		this.items = items;
		// The passed array is filled in place. Each step must lie within the array's length or the
		// constructor throws, and when two connections share a step the later one stays in the
		// slot.
		for (RailConnection link : (Iterable<RailConnection>) items) {
			int step = link.getStep();
			this.connections[step] = link;
		}
	}
	
	/**
	 * Returns the array length, the number of slots.
	 */
	@Override
	public final int getSlotCount() {
		return connections.length;
	}
	
	public final boolean hasItem(int step) {
		return connections[step] != null;
	}
	
	@Override
	public final RailConnection getConnection(int step) {
		return connections[step];
	}

	@Override
	public final int getConnectionCount() {
		return items.size();
	}
	
	public final int indexOfSlot(int slot) {
		// Finds the list position whose step equals the slot, the reverse of getSlotNumber.
		return items.indexWhere((Predicate<RailConnection>) it -> it.getStep() == slot);
	}
	
	public final int getSlotNumber(int index) {
		RailConnection lnk = (RailConnection) items.get(index);
		return lnk.getStep();
	}
	
	public final RailConnection getItemAt(int index) {
		// Out-of-range positions give null instead of throwing, unlike getSlotNumber.
		if (index >= 0 && index < items.size()) {
			return (RailConnection) items.get(index);
		} else {
			return null;
		}
	}
	
	public final ImmutableList getItems () {
		return items;
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}
	
	@Override 
	public final void forEach(Consumer consumer) {
		items.forEach(consumer);
	}
	
	public final void forEachRailItem(Consumer consumer) {
		items.forEach((Consumer<RailConnection>) lnk -> {
			RailItem item = lnk.getTarget();
			// Connections without a target are skipped, here and in collectGroups.
			if (item != null) {
				consumer.accept(item);
			}
		});
	}
	
	@Override
	public final int hashCode() {
		// Both hashCode and equals use the slot count and the item list; the array's contents are
		// not compared directly.
		return getSlotCount() ^ items.hashCode();
	}
	
	@Override
	public final boolean equals(Object obj) {
		boolean result = true;
		if (this == obj) {
			result = true;
		} else if (obj == null || getClass() != obj.getClass()) {
			result = false;
		} else {
			SlotList other = (SlotList) obj;
			result = getSlotCount() == other.getSlotCount() && items.equals(other.items);
		}
		return result;
	}

	@Override
	public final int size() {
		return items.size();
	}

	@Override
	public final void collectGroups(Collection result) {
		for (RailConnection lnk : (Iterable<RailConnection>) items) {
			RailItem it = lnk.getTarget();
			if (it != null) {
				result.add(it);
			}
		}
	}
	
	public final RailConnection findByItem(RailItem item) {
		return (RailConnection) items.findBy((Function<RailConnection, RailItem>) RailConnection::getTarget, item);
	}
	
}
