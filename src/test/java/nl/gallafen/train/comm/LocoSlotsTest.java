package nl.gallafen.train.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The LocoNet slot table a train is driven through: a loco address gets a slot (slot 0 is never
 * handed out), keeps it while the slot is active, and a slot no longer active is reused.
 */
public class LocoSlotsTest {

    @Test
    public void addressesGetSlotsFromOneAndInactiveSlotsAreReused() {
        LocoSlots slots = new LocoSlots(3);
        LnSlot first = slots.findOrCreate(3);
        assertEquals(1, first.getNumber());
        assertEquals(SlotStatus.COMMON, first.getStatus());
        assertSame(first, slots.findOrCreate(3));
        assertEquals(2, slots.findOrCreate(1234).getNumber());

        // slots 1 and 2 are active (COMMON): no room for a third loco
        assertNull(slots.findOrCreate(77));

        // once slot 2 is idle it goes to the new loco, and the old address no longer finds it
        slots.changeState(2, SlotStatus.IDLE);
        LnSlot reused = slots.findOrCreate(77);
        assertEquals(2, reused.getNumber());
        assertEquals(77, reused.getAddress());
        assertNull(slots.getByAddress(1234));
        assertSame(reused, slots.getByAddress(77));
    }

    @Test
    public void aReturnedSlotCanBeTakenBackOnce() {
        LocoSlots slots = new LocoSlots(false);
        slots.findOrCreate(3);
        slots.changeStateWith(1, SlotStatus.IN_USE, 0x12);

        LnSlot returned = slots.returnSlot(1);
        assertEquals(SlotStatus.COMMON, returned.getStatus());
        assertEquals(0, returned.getId());

        LnSlot taken = slots.takePending();
        assertEquals(1, taken.getNumber());
        assertEquals(SlotStatus.IN_USE, taken.getStatus());
        assertSame(taken, slots.get(1));
        assertNull(slots.takePending());

        // a slot never handed out cannot be returned, and leaves nothing pending
        assertNull(slots.returnSlot(5));
        assertNull(slots.takePending());
    }

    @Test
    public void aMovedSlotIsFoundUnderItsNewNumberOnly() {
        LocoSlots slots = new LocoSlots(false);
        slots.findOrCreate(3);
        LnSlot moved = slots.reassign(1, 7);
        assertEquals(7, moved.getNumber());
        assertNull(slots.get(1));
        assertSame(moved, slots.get(7));
        assertSame(moved, slots.getByAddress(3));
        // the freed slot 1 is handed out again
        assertEquals(1, slots.findOrCreate(4).getNumber());
    }
}
