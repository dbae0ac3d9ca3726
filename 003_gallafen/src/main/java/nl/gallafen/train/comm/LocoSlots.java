package nl.gallafen.train.comm;

import nl.gallafen.train.accessory.AddressMap;

/**
 * Table of slots occupied by locos in a LocoNet installation.
 * <p>
 * Thread-safe: methods are synchronized.
 */
public final class LocoSlots extends AddressMap
{
    /**
     * Slot number held by the last returnSlot, or -1 when none; only one slot can be pending at a
     * time.
     */
    private int pendingIndex = -1;
 
    /**
     * Creates a map with the requested number of slots.
     * 
     * @param extended whether to create 401 slots instead of 121.
     */
    public LocoSlots(boolean extended)
    {
        // 401 slots when extended, otherwise 121; slot 0 is never assigned, since assign starts at
        // 1.
        this(extended ? 401 : 121);
    }
    
    /**
     * Creates a map with a requested capacity.
     * 
     * @param size number of slots.
     */
    public LocoSlots(int size)
    {
        super(new LnSlot[size]);
    }

    /**
     * Returns the pending slot, marked as in use, and clears the pending mark.
     * 
     * @return the found slot metadata; {@code null} when no pending slot is found.
     */
    public synchronized LnSlot takePending()
    {
        if (this.pendingIndex < 0)
            return null;
        
        final int index = this.pendingIndex;
        // The mark is cleared even when the slot turns out to be missing, so the pending slot can
        // be taken once only.
        this.pendingIndex = -1;
        
        final LnSlot slot = (LnSlot) get(index);
        if (slot == null)
            return null;
        
        final LnSlot updatedSlot = slot.withStatus(SlotStatus.IN_USE);
        // The map is written only when withStatus returns a different object.
        if (updatedSlot != slot)
            put(updatedSlot);
        
        return updatedSlot;
    }
    
    /**
     * Returns a slot to the common pool and marks it as pending.
     * 
     * @param number slot number.
     * @return the freed slot metadata; {@code null} when not allocated.
     */
    public synchronized LnSlot returnSlot(int number)
    {
        final LnSlot slot = (LnSlot) get(number);
        if (slot == null)
            return null;
        
        // A later returnSlot replaces this mark, so only the most recently returned slot can be
        // taken.
        this.pendingIndex = number;
        
        final LnSlot updatedSlot = slot.withStatusAndId(SlotStatus.COMMON, 0);
        if (updatedSlot != slot)
            put(updatedSlot);
        
        return updatedSlot;
    }

    /**
     * Changes the status of a slot.
     * 
     * @param number slot number.
     * @param status new status.
     * @return the result of storing the modified slot; {@code null} when not allocated or unchanged.  
     */
    public synchronized LnSlot changeState(int number, SlotStatus status)
    {
        final LnSlot slot = (LnSlot) get(number);
        if (slot == null)
            return null;

        final LnSlot updatedSlot = slot.withStatus(status);
        if (updatedSlot != slot)
            return (LnSlot) put(updatedSlot);
        
        return null;
    }

    public synchronized LnSlot updateState(int number, SlotStatus status)
    {
        final LnSlot slot = (LnSlot) get(number);
        if (slot == null)
            return null;
        
        final LnSlot updatedSlot = slot.withStatus(status);
        if (updatedSlot != slot)
            put(updatedSlot);
        
        return updatedSlot;
    }

    public synchronized LnSlot changeStateWith(int number, SlotStatus status, int manufacturerId)
    {
        final LnSlot slot = (LnSlot) get(number);
        if (slot == null)
            return null;
        
        final LnSlot updatedSlot = slot.withStatusAndId(status, manufacturerId);
        if (updatedSlot != slot)
            put(updatedSlot);
        
        return updatedSlot;
    }

    /**
     * Returns the slot that contains a given address or allocates a new slot when not found.
     * 
     * @param address loco decoder address.
     * @return The slot metadata; {@code null} when no free slot was found.
     */
    public synchronized LnSlot findOrCreate(int address)
    {
        final LnSlot result;
        
        final LnSlot slot = (LnSlot) getByAddress(address);
        if (slot != null)
            result = slot;
        else
        {
            result = assign(address);
        }
        return result;
    }
    
    public synchronized LnSlot reassign(int number, int newNumber)
    {
        final LnSlot slot = (LnSlot) get(number);
        // A missing slot, or a move to the same number, returns the slot without changing
        // anything.
        if (slot == null || number == newNumber)
            return slot;
        
        // The entry is removed under its old number before it is stored under the new one.
        replace(slot);
        
        final LnSlot moved = slot.withNumber(newNumber);
        put(moved);
        return moved;
    }
    
    /**
     * Selects a free slot and associates it with the given {@code address}.
     * 
     * @param address the loco address.
     * @return The new slot; {@code null} when no free slot was found.
     */
    private LnSlot assign(int address)
    {
        final int len = size();
        final SlotStatus status = SlotStatus.COMMON;
        int number;

        // Look for an uninitialized slot that we can reuse
        for (number = 1; number < len; number++)
        {
            if (get(number) == null)
            {
                final LnSlot newSlot = new LnSlot(number, address, status, 0);
                put(newSlot);
                return newSlot;
            }
        }

        // Look for a free slot that we can reuse
        for (number = 1; number < len; number++)
        {
            final LnSlot occupiedSlot = (LnSlot) get(number);
            // Any slot that is not active, of whatever status, is overwritten and its previous
            // address is lost.
            if (occupiedSlot != null && !occupiedSlot.isSlotActive())
            {
                final LnSlot newSlot = new LnSlot(number, address, status, 0);
                put(newSlot);
                return newSlot;
            }
        }
        
        // Null means every slot from 1 up is occupied and active.
        return null;
    }

    @Override
    public String toString()
    {
        return dump("Slot");
    }

}
