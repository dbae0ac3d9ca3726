package nl.gallafen.train.control.dinamo;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.loconet.LocoNetDecoderController;
import nl.gallafen.train.loconet.ModuleCommand;

/**
 * The frame the session of the MCC (UCCI) writes for a module command, on a stream.
 */
public class MccDeviceTest {

    @Test
    public void moduleCommandCarriesTheModuleInTwoBytes() throws IOException {
        DinamoLink link = new DinamoLink();
        // The session as the device creates it with its default transmission interval.
        LocoNetDecoderController session = new LocoNetDecoderController(Layout.createEmpty(), quietListener(),
                link.connection(), DinamoDevice.DEFAULT_TRANSMISSION_INTERVAL,
                DinamoDevice.DEFAULT_LONG_ADDRESS_OFFSET, DinamoDevice.DEFAULT_HFI_LEVEL,
                DinamoDevice.DEFAULT_FLASH_PERIOD, 0, false, false);
        try {
            session.start();
            // Module 5, opcode 3, value 1: first byte 0x18 | 1, second byte 0x20 | 3.
            session.sendModuleCommand(new ModuleCommand(5, 3, 1));

            assertTrue(link.awaitFrame(0x19, 0x23, 1));
        } finally {
            session.stop();
            link.close();
        }
    }
}
