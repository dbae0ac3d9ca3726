package nl.gallafen.train.accessory.gbm16;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Frames of the occupancy detector: an 8-byte header (start, version, sequence, payload length,
 * type with two flag bits on top of the command), the payload, then a checksum.
 */
public class DeviceMessageTest {

    @Test
    public void acknowledgementKeepsItsCommand() {
        // bit 15 marks the reply to an IDENTIFY request
        DeviceMessage ack = DeviceMessage.create(Command.IDENTIFY).emptyAck();

        assertEquals(Command.IDENTIFY, ack.getCommand());
    }

    @Test
    public void lengthPrefixedTextStartsAfterItsLength() {
        byte[] frame = {2, 1, 0, 7, 0, 5, 0, 1, 0, 3, 'a', 'b', 'c', 0, 0, 0, 0};
        DeviceMessage message = DeviceMessage.wrap(frame, 0, frame.length);

        assertEquals("abc", message.readStringAt(0));
    }
}
