package nl.gallafen.train.can;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * A frame found on the last allowed shift is still read.
 */
public class CanMessageReaderTest {

    @Test
    public void frameFoundOnLastShiftIsRead() throws Exception {
        byte[] input = new byte[13 + 13];
        for (int i = 0; i < 13; i++) {
            input[i] = (byte) 0xFF;
        }
        byte[] frame = { 0x10, 0x20, 0x30, 0x40, 4, 1, 2, 3, 4, 0, 0, 0, 0 };
        System.arraycopy(frame, 0, input, 13, frame.length);

        Cs2Message message = new CanMessageReader(new ByteArrayInputStream(input)).readCanMessage();
        assertNotNull(message);
        assertEquals(4, message.dataLength());
        assertEquals(3, message.byteAt(2));
    }
}
