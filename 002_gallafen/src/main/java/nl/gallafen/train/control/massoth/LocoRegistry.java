package nl.gallafen.train.control.massoth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locos that the station holds for this interface, by address.
 */
public final class LocoRegistry {
	private final Map<Integer, LocoEntry> entries = new LinkedHashMap<>();

	/**
	 * Stores the entry in place of any entry with the same address.
	 *
	 */
	public synchronized LocoEntry add(LocoEntry entry) {
		entries.put(entry.getAddress(), entry);
		return entry;
	}

	/**
	 * @return the entry of the address, null if none
	 */
	public synchronized LocoEntry find(int address) {
		return entries.get(address);
	}

	/**
	 * @return the entry that was removed, null if none
	 */
	public synchronized LocoEntry remove(int address) {
		return entries.remove(address);
	}

	/**
	 * @return a copy of all entries, in the order they were added
	 */
	public synchronized List<LocoEntry> all() {
		return new ArrayList<>(entries.values());
	}
}
