package nl.gallafen.train.framing;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import nl.gallafen.train.control.ByteString;

/**
 * Messages to the interface go out between 0x7E delimiters; 0x7E and 0x7D inside a message are
 * sent as 0x7D followed by the byte with bit 5 flipped (0x5E, 0x5D).
 */
public class FramedMessageWriterTest {

    private static byte[] framed(int... values) {
        byte[] message = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            message[i] = (byte) values[i];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new FramedMessageWriter(out).handle(ByteString.slice(message, 0, message.length));
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void delimiterAndEscapeBytesAreEscapedInsideTheFrame() {
        assertArrayEquals(bytes(0x7e, 0x01, 0x7d, 0x5e, 0x02, 0x7d, 0x5d, 0xff, 0x7e),
                framed(0x01, 0x7e, 0x02, 0x7d, 0xff));
        // the escaped forms themselves and other bytes pass unchanged
        assertArrayEquals(bytes(0x7e, 0x5e, 0x5d, 0x00, 0x7e), framed(0x5e, 0x5d, 0x00));
        // an empty message is still a frame
        assertArrayEquals(bytes(0x7e, 0x7e), framed());
    }
}
