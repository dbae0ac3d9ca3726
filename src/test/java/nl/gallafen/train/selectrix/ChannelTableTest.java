package nl.gallafen.train.selectrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request that reads every channel of a Selectrix bus: each channel number followed by a zero
 * byte, closed by channel 127.
 */
public class ChannelTableTest {

    @Test
    public void requestListsEveryChannelThenTheEndMarker() {
        ChannelTable table = new ChannelTable(new SxBus(0, 112));
        assertEquals(113, table.getChannelCount());
        assertEquals(226, table.getIndexedLength());
        assertEquals(226, table.indexes.length);
        for (int channel = 0; channel < 112; channel++) {
            assertEquals(channel, table.indexAt(channel));
            assertEquals("byte after channel " + channel, 0, table.indexes[2 * channel + 1]);
        }
        assertEquals(127, table.indexAt(112));
        assertEquals(0, table.indexes[225]);
    }
}
