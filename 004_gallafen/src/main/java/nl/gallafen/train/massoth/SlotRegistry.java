/*
 * Map from locomotive address to LocEntry, with every method synchronized on the registry. putSlot
 * replaces any entry with the same address and returns its argument, and snapshot gives an
 * ImmutableList of the entries present at that moment.
 */
package nl.gallafen.train.massoth;

import java.util.Map;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.MapFactory;

public final class SlotRegistry {
	
	private final Map slots = MapFactory.newMap();	
	
	private Integer toKey(int address) {
		return Integer.valueOf(address);
	}
	
	public synchronized LocEntry removeSlot(int address) {
		return (LocEntry)slots.remove(toKey(address));
	}

	public synchronized LocEntry getSlot(int address) {	
		return (LocEntry)slots.get(toKey(address));
	}
	
	public synchronized LocEntry putSlot(LocEntry slot) {
		slots.put(toKey(slot.getAddress()), slot);
		return slot;
	}
	
	public synchronized ImmutableList snapshot() {
		return ImmutableList.copyOf(slots.values());
	}
}
