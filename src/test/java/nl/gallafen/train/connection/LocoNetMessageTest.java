package nl.gallafen.train.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * What the session writes is what the receiving side (the frame parser and PeerMessage) reads.
 */
public class LocoNetMessageTest {

    private static LocoNetMessage received(LocoNetMessage sent) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sent.writeTo(out);
        byte[] frame = out.toByteArray();
        return LocoNetMessage.fromBytes(frame, 0, frame.length);
    }

    @Test
    public void switchRequestKeepsAddressAndFlagBits() throws IOException {
        // address 1234, green (0x1000) and on (0x800), as sendSwitchCommand builds it
        LocoNetMessage back = received(LocoNetMessage.create(Opcode.SW_REQ, 1233 | 0x1000 | 0x800));
        assertSame(Opcode.SW_REQ, back.getOpcode());
        assertTrue(back.isValid());
        assertEquals(2, back.getLength());
        assertEquals(1233 | 0x1000 | 0x800, back.getWord(0, 1));
    }

    @Test
    public void slotReadRequestIsTheKnownFrame() throws IOException {
        LocoNetMessage back = received(LocoNetMessage.create(Opcode.RQ_SL_DATA, 0, 0));
        assertEquals(0xBB, back.getValue(0));
        assertEquals(0x44, back.getValue(3));
        assertSame(Opcode.RQ_SL_DATA, back.getOpcode());
    }

    @Test
    public void variableLengthOpcodesAreToldApartByLength() throws IOException {
        assertSame(Opcode.SL_RD_DATA_EXP, received(LocoNetMessage.create(Opcode.SL_RD_DATA_EXP, 1, 2)).getOpcode());
        assertSame(Opcode.RD_LIM_DATA, received(LocoNetMessage.create(Opcode.RD_LIM_DATA, 1, 2)).getOpcode());
    }

    @Test
    public void peerRequestParsesBackWithHighBits() throws IOException {
        LocoNetMessage sent = LocoNetMessage.createPeer(1, 0x49, 0x42, 0x13, 0x85, 0x07);
        PeerMessage peer = PeerMessage.parse(received(sent));
        assertEquals(1, peer.getSrcId());
        assertEquals(0x13, peer.getType());
        assertTrue(peer.hasSevenDataBytes());
        assertEquals(0x85, peer.getByte(0));
        assertEquals(0x07, peer.getByte(1));
        assertEquals(0, peer.getByte(6));
    }
}
