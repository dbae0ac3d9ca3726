package nl.gallafen.train.selectrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The request that reads every channel of a Selectrix bus lists each channel number, closed by
 * channel 127.
 */
public class ChannelTableTest {

    @Test
    public void requestListsEveryChannelThenTheEndMarker() {
        ChannelTable table = new ChannelTable(new SxBus(0, 112));
        assertEquals(113, table.getChannelCount());
        assertEquals(226, table.getIndexedLength());
        for (int channel = 0; channel < 112; channel++) {
            assertEquals(channel, table.indexAt(channel));
        }
        assertEquals(127, table.indexAt(112));
    }
}
