package nl.gallafen.train.decode;

import static org.junit.Assert.assertEquals;

import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntablePosition;

import org.junit.Test;

/**
 * Accessories sent to a client read back into the client's own objects.
 */
public class TrainDataReaderTest {

    /** A turntable read again takes the description that was sent. */
    @Test
    public void turntableTakesTheSentDescription() throws Exception {
        Layout layout = Layout.createEmpty();
        Layout2 accessories = layout.getAccessories();
        TurntableDevice held = accessories.addTurntable("T1", "Old", TurntablePosition.NONE, TurntableDecoder.TT_DEC);
        TurntableDevice sent = accessories.addTurntable("T2", "New", TurntablePosition.NONE, TurntableDecoder.TT_DEC);
        ItemWriter writer = new ItemWriter(256, null);
        writer.writeAccessory(sent);
        TrainDataReader reader = new TrainDataReader(layout, null);
        reader.open(new TrainMessage(writer.toByteArray()));
        reader.readAccessory(held, "T1");
        assertEquals("New", held.getDescription());
    }
}
