package nl.gallafen.communication.serial.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A client opens a port on the serial server by sending the port name in a message.
 */
public class MessageTest {

    @Test
    public void portNameTravelsAsZeroTerminatedUtf8AfterTheParameter() {
        Message open = Message.createWithString(MessageType.OPEN, 1, 5, "/dev/ttyÜSB0");

        // type, port, parameter, the 13 bytes of the name, the terminating zero
        assertEquals(3 + 13 + 1, open.getSize());
        assertEquals(5, open.getByte(2));
        assertEquals(0, open.getByte(open.getSize() - 1));
        assertEquals("/dev/ttyÜSB0", open.readStringAt(1));
    }

    @Test
    public void receivedBytesGiveTheTypeOfTheirFirstByte() {
        assertEquals(MessageType.DATA, new Message(new byte[] {6, 2, 65}).getType());
        assertEquals(MessageType.UNKNOWN, new Message(new byte[] {(byte) 200, 2}).getType());
        assertEquals(MessageType.UNKNOWN, new Message(new byte[0]).getType());
    }
}
