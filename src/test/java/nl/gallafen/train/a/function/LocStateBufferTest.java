package nl.gallafen.train.a.function;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Channels 16 to 31 are read from their own block, not from the function block.
 */
public class LocStateBufferTest {

    @Test
    public void upperChannelsReadTheirOwnBlock() {
        LocStateBuffer buffer = new LocStateBuffer();
        buffer.data[96 + 0x10 + 1] = 0x01;
        buffer.data[96 + 0x20 + 1] = 0x02;
        assertEquals(0x0102, buffer.readWord(17));
    }
}
