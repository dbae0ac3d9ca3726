package nl.gallafen.train.control;

import java.util.Map;

import nl.gallafen.common.MapFactory;

/**
 * This keeps a mapping between the physical addresses of switches and sensors and their logical number.
 * <p/>
 * Methods of this table are thread-safe.
 */
public abstract class MappingTable {
    private final AddressMapping[] mappings;
    private final Map indexByAddress;

    /**
     * Constructs a table backed by the given array.
     */
    protected MappingTable(AddressMapping[] mappings) {
        this.mappings = mappings;
        this.indexByAddress = MapFactory.newMap();
    }

    /**
     * @return The number of sensor or switch numbers the table holds.
     */
    public int size() {
        return mappings.length;
    }

    /**
     * Retrieves the AddressMapping for the given sensor or switch number, or <code>null</code> if such an item
     * cannot be found.
     *
     * @param nr The zero-based switch or sensor number.
     * @return The mapping for this number.
     */
    public synchronized AddressMapping getMapping(int nr) {
        if (nr < 0 || nr >= mappings.length) {
            return null;
        }
        return mappings[nr];
    }

    /**
     * Retrieves the AddressMapping for the given sensor or switch address, or <code>null</code> if no such item
     * cannot be found.
     *
     * @param address The physical address of the item.
     * @return The mapping for this item.
     */
    public synchronized AddressMapping getMappingByAddress(int address) {
        final Integer key = address;
        final Integer nr = (Integer)indexByAddress.get(key);
        if (nr == null) {
            return null;
        }
        // The index may be stale, so the mapping now stored at that number is checked again below.
        final AddressMapping result = mappings[nr.intValue()];
        if (result == null) {
            return null;
        }
        // The slot was reused for another address, so the stale index entry is removed lazily.
        if (result.getAddress() != address) {
            indexByAddress.remove(key);
            return null;
        }
        return result;
    }

    /**
     * Adds an AddressMapping to the map.
     *
     * @param mapping The mapping to add. When an existing location number is specified, the existing mapping will
     *                be replaced.
     * @return The added mapping, or <code>null</code> if its number is out of range.
     */
    public synchronized AddressMapping putMapping(AddressMapping mapping) {
        final int nr = mapping.getNr();
        final Integer address = mapping.getAddress();
        // An out-of-range number stores nothing but still removes any index entry for that
        // address.
        if (nr < 0 || nr >= mappings.length) {
            indexByAddress.remove(address);
            return null;
        }
        mappings[nr] = mapping;
        // An older mapping at the same number keeps its own address entry in the index, which is
        // pruned later by getMappingByAddress.
        indexByAddress.put(address, nr);
        return mapping;
    }

    /**
     * Removes an AddressMapping from the map.  If the operation cannot be applied, the call is ignored.
     *
     * @param mapping The mapping to remove.
     * @return The removed mapping, or <code>null</code> if the mapping was not removed.
     */
    public AddressMapping removeMapping(AddressMapping mapping) {
        // This delegates to the synchronized overload, so it needs no lock of its own.
        return removeMapping(mapping.getNr(), mapping.getAddress());
    }

    /**
     * Removes the mapping associated with the given location number.
     *
     * @param nr      The location number.
     * @param address The physical address.
     * @return The mapping, if any.
     */
    public synchronized AddressMapping removeMapping(int nr, int address) {
        AddressMapping mapping = null;
        if (nr >= 0 && nr < mappings.length) {
            mapping = mappings[nr];
            mappings[nr] = null;
        }
        // The address entry is removed even when the number is out of range or the slot was
        // already empty.
        indexByAddress.remove(address);
        return mapping;
    }

    @Override
    public String toString() {
        return describe("mapping");
    }

    /**
     * Returns a description of this table.
     *
     * @param prefix The prefix being used to describe locations and switches.
     * @return The table as a string.
     */
    public synchronized final String describe(String prefix) {
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(prefix);
        // The prefix is made plural with an "s", for example "switch" becomes "switchs".
        sb.append('s');
        for (int nr = 0; nr < mappings.length; nr++) {
            final AddressMapping mapping = mappings[nr];
            if (mapping == null) {
                continue;
            }
            final int address = mapping.getAddress();
            sb.append("\n");
            sb.append(nr);
            // A mapping stored under a different number is listed only by slot number, with no
            // address.
            if (mapping.getNr() == nr) {
                sb.append(" : ");
                sb.append(address);
                final Integer value = (Integer)indexByAddress.get(address);
                if (value == null) {
                    sb.append(" not mapped");
                } else if (value.intValue() != nr) {
                    sb.append(" incorrectly mapped to ");
                    sb.append(prefix);
                    sb.append(' ');
                    sb.append(value);
                } else {
                    sb.append(" mapped");
                }
            }
        }
        return sb.toString();
    }
}
