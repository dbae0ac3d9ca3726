package nl.gallafen.train.framing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.util.Crc16;

/**
 * A frame is accepted only when its last two bytes (high byte first) are the CRC of the bytes
 * before them; escaped bytes are restored before the check.
 */
public class FrameReaderTest {

    private byte[] received;

    private FrameReader reader(byte[] stream) {
        return new FrameReader(new ByteArrayInputStream(stream), new Crc16()) {
            @Override
            public FrameMessage createMessage(byte[] data, int offset, int length) {
                received = Arrays.copyOfRange(data, offset, offset + length);
                return null;
            }
        };
    }

    private static byte[] frame(byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7e);
        for (byte b : content) {
            if (b == 0x7e || b == 0x7d) {
                out.write(0x7d);
                out.write(b ^ 0x20);
            } else {
                out.write(b);
            }
        }
        out.write(0x7e);
        return out.toByteArray();
    }

    private static byte[] withCrc(byte[] data, int crc) {
        byte[] content = Arrays.copyOf(data, data.length + 2);
        content[data.length] = (byte) (crc >> 8);
        content[data.length + 1] = (byte) crc;
        return content;
    }

    @Test
    public void frameWithMatchingCrcIsPassedOnAndOtherIsDropped() throws IOException {
        byte[] data = { 0x01, 0x7e, 0x02 };
        int crc = new Crc16().update(data, 0, data.length) & 0xffff;

        reader(frame(withCrc(data, crc))).readFrame();
        assertArrayEquals(withCrc(data, crc), received);

        received = null;
        reader(frame(withCrc(data, crc ^ 0x0100))).readFrame();
        assertNull(received);
    }
}
