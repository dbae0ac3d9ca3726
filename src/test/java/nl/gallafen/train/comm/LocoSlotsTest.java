package nl.gallafen.train.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    /** Hands the given text out once, then has nothing more. */
    private static byte[][] once(String text) {
        return new byte[][] {text.getBytes(StandardCharsets.US_ASCII)};
    }

    @Test
    public void aReceiveLineEndingInAStrayCharacterKeepsOnlyItsOwnBytes() throws Exception {
        // The second line ends in '>' after two bytes whose checksum is right; the third byte of
        // the first line must not be counted into it.
        final byte[][] input = once("RECEIVE 81 6C 12\nRECEIVE 82 7D>\n");
        nl.gallafen.io.ThreadedInputStream in = new nl.gallafen.io.ThreadedInputStream(64, 256, "ascii") {
            @Override
            protected int readAvailable(byte[] buf) {
                if (input[0] == null) return 0;
                byte[] b = input[0];
                input[0] = null;
                System.arraycopy(b, 0, buf, 0, b.length);
                return b.length;
            }
        };
        in.start();
        AsciiMessageReader reader = new AsciiMessageReader(in);
        List<LnMessage> read = new ArrayList<>();
        reader.read(m -> read.add((LnMessage) m));
        reader.read(m -> read.add((LnMessage) m));
        assertEquals(2, read.size());
        assertEquals(2, read.get(1).length());

        final byte[][] input2 = once("RECEIVE 81 6C 12\nRECEIVE 82 7D>\n");
        nl.gallafen.codec.ThreadedInputStream in2 = new nl.gallafen.codec.ThreadedInputStream(64, 256, "ascii") {
            @Override
            protected int readChunk(byte[] buf) {
                if (input2[0] == null) return 0;
                byte[] b = input2[0];
                input2[0] = null;
                System.arraycopy(b, 0, buf, 0, b.length);
                return b.length;
            }
        };
        in2.start();
        nl.gallafen.train.message.AsciiMessageReader reader2 = new nl.gallafen.train.message.AsciiMessageReader(in2);
        List<nl.gallafen.train.message.Telegram> read2 = new ArrayList<>();
        reader2.read(m -> read2.add((nl.gallafen.train.message.Telegram) m));
        reader2.read(m -> read2.add((nl.gallafen.train.message.Telegram) m));
        assertEquals(2, read2.size());
        assertEquals(2, read2.get(1).length());
    }
}
