/*
 * Keeps a fixed-size array of AddressMapping slots indexed by mapping number, plus an index from
 * address to slot number for lookups by address. put stores a mapping in the slot for its number
 * and records its address. removeSlot clears a slot and drops the address entry. Overwriting a
 * slot leaves the old address in the index, so getByAddress checks the slot's address and removes
 * stale entries it finds. Slot and index access is synchronized on the map.
 */
package nl.gallafen.train.accessory;

import java.util.Map;

import nl.gallafen.util.MapFactory;

/**
 * Thread-safe table of address mappings, stored by number and looked up by address.
 * <p>
 * The address index is cleaned up lazily when a lookup finds a stale entry.
 */
public abstract 
class AddressMap 
{
    private final AddressMapping[] slots;

    /**
     * Maps Integer address to Integer slot number. It may hold stale entries until a lookup or
     * removal drops them.
     */
    private final Map addressIndex;

    protected AddressMap(AddressMapping[] slots)
    {
        this.slots = slots;
        this.addressIndex = MapFactory.newLinkedHashMap();
    }
    
    public int size()
    {
        return slots.length;
    }

    public synchronized AddressMapping get(int index)
    {
        return ((index < 0) || (index >= slots.length)) ? null : slots[index];
    }
    
    public synchronized AddressMapping getByAddress(int address)
    {
        final Integer index = (Integer)addressIndex.get(address);
        if (index == null)
            return null;
        final AddressMapping slot = slots[index.intValue()];
        if (slot == null)
            return null;
        // Stale entry: for example, address 10 is put in slot 3, and slot 3 is later overwritten
        // with address 12. A lookup of 10 then reaches slot 3, sees 12, removes 10 from the index
        // and returns null.
        if (slot.getAddress() != address) {
            addressIndex.remove(address);
            return null;
        }
        return slot;
    }

    public synchronized AddressMapping put(AddressMapping slot)
    {
        int i = slot.getNumber();
        Integer address = slot.getAddress();
        // When the number is out of range, nothing is stored, any index entry for the address is
        // removed, and null is returned.
        if (i < 0 || i >= slots.length) {
            addressIndex.remove(address);
            return null;
        }
        slots[i] = slot;
        addressIndex.put(address, i);
        return slot;
    }

    /**
     * Clears the slot at value's number and the index entry for value's address, returning the
     * mapping that was in that slot; value itself is not stored.
     */
    public AddressMapping replace(AddressMapping value)
    {
        return removeSlot(value.getNumber(), value.getAddress());
    }

    public synchronized AddressMapping removeSlot(int number, int address)
    {
        AddressMapping removed = null;
        if ((number >= 0) && (number < slots.length)) {
            removed = slots[number];
            slots[number] = null;
        }
        // The address entry is removed even when the number is out of range.
        addressIndex.remove(address);
        return removed;
    }
    
    @Override
    public String toString()
    {
        return dump("mapping");
    }

    /**
     * Lists each non-null slot. For slots whose mapping number matches the slot position, it also
     * reports whether the address index points back to that slot.
     */
    public final 
    synchronized String dump(String tag)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append(tag);
        sb.append('s');

        for (int i = 0; i < slots.length; ++i)
        {
            AddressMapping map = slots[i];
            if (map == null)
                continue;
            final int address = map.getAddress();

            sb.append("\n");
            sb.append(i);
            if (map.getNumber() == i)
            {
                sb.append(" : ");
                sb.append(address);
                final Integer index = (Integer)addressIndex.get(address);
                if (index == null)
                    sb.append(" not mapped");
                else if (index.intValue() != i)
                    sb.append(" incorrectly mapped to ").append(tag).append(' ').append(index);
                else 
                    sb.append(" mapped");
            }
        }
        return sb.toString();
    }
}
