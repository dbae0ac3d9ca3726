package nl.gallafen.train.rmx;

import java.util.HashMap;
import java.util.Map;

/**
 * The locomotives that hold a multiplex channel, found by locomotive address or by the bus
 * address of their channel. An address or channel holds one entry at a time.
 */
public final class LocTable {

    private final Map<Integer, LocEntry> byAddress;
    private final Map<Integer, LocEntry> byBusAddress;

    public LocTable(int capacity) {
        byAddress = new HashMap<>(capacity);
        byBusAddress = new HashMap<>(capacity);
    }

    public synchronized LocEntry getByAddress(int address) {
        return byAddress.get(address);
    }

    public synchronized LocEntry getByBusAddress(int busAddress) {
        return byBusAddress.get(busAddress);
    }

    /**
     * Stores the entry; an entry that held the same address or channel before is dropped.
     */
    public synchronized void put(LocEntry entry) {
        LocEntry old = byAddress.put(entry.getAddress(), entry);
        if (old != null && old.getBusAddress() != entry.getBusAddress()) {
            byBusAddress.remove(old.getBusAddress());
        }
        old = byBusAddress.put(entry.getBusAddress(), entry);
        if (old != null && old.getAddress() != entry.getAddress()) {
            byAddress.remove(old.getAddress());
        }
    }

    /**
     * Drops the entry of the locomotive on the given channel.
     *
     * @return the dropped entry, <code>null</code> if the table held none for both.
     */
    public synchronized LocEntry remove(int busAddress, int address) {
        LocEntry entry = byAddress.get(address);
        if (entry == null || entry.getBusAddress() != busAddress) {
            return null;
        }
        byAddress.remove(address);
        byBusAddress.remove(busAddress);
        return entry;
    }
}
