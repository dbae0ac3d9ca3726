package nl.gallafen.train.xpressnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;

import nl.gallafen.io.ByteSliceInputStream;
import nl.gallafen.io.Reader;
import nl.gallafen.train.z21.ProductType;
import org.junit.Test;

public class DiscoveryProbeTest {

    private static Reader reader(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return new Reader(ByteSliceInputStream.wrap(bytes));
    }

    @Test
    public void hardwareReplyGivesTypeAndBcdVersion() throws Exception {
        InetAddress address = InetAddress.getLoopbackAddress();
        // length 12, command 0x1a, type 0x0211 (Z21 XL), version bytes 0x01 0x42 (BCD 1.42)
        DiscoveryReply reply = new DiscoveryProbe(4, 32).parseReply(
            reader(0x0c, 0x00, 0x1a, 0x00, 0x11, 0x02, 0x00, 0x00, 0x42, 0x01, 0x00, 0x00), address);

        assertEquals(ProductType.Z21_XL, reply.getType());
        assertEquals(1, reply.getVersion().getMajor());
        assertEquals(42, reply.getVersion().getMinor());
        assertEquals(address, reply.getAddress());
    }

    @Test
    public void shortOrOtherReplyIsSkipped() {
        InetAddress address = InetAddress.getLoopbackAddress();
        DiscoveryProbe probe = new DiscoveryProbe(4, 32);

        assertNull(probe.parseReply(reader(0x08, 0x00, 0x1a, 0x00, 0, 0, 0, 0), address));
        assertNull(probe.parseReply(
            reader(0x0c, 0x00, 0x1b, 0x00, 0x11, 0x02, 0x00, 0x00, 0x42, 0x01, 0x00, 0x00), address));
    }

    @Test
    public void replyWithOtherHighCommandBitsIsSkipped() {
        // command 0x101a: the low twelve bits match 0x1a, the whole word does not
        assertNull(new DiscoveryProbe(4, 32).parseReply(
            reader(0x0c, 0x00, 0x1a, 0x10, 0x11, 0x02, 0x00, 0x00, 0x42, 0x01, 0x00, 0x00),
            InetAddress.getLoopbackAddress()));
    }
}
