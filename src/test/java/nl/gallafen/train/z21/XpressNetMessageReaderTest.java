package nl.gallafen.train.z21;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A frame is passed on only when its last byte is the XOR of the header and data bytes.
 */
public class XpressNetMessageReaderTest {

	@Test
	public void framesWithWrongChecksumAreDropped() {
		// header 0x61 (one data byte), data 0x01, checksum 0x60; then the same frame with a bad checksum
		byte[] input = { 0x61, 0x01, 0x60, 0x61, 0x01, 0x61 };
		XpressNetMessageReader reader = new XpressNetMessageReader(new ByteArrayInputStream(input));
		List<Object> received = new ArrayList<>();

		assertTrue(reader.parseMessage(received::add, 0));
		assertFalse(reader.parseMessage(received::add, 0));

		assertEquals(1, received.size());
		Message message = (Message) received.get(0);
		assertEquals(3, message.length());
		assertEquals(0x60, message.getChecksum());
		// no prefix in front: a bare X-BUS message
		assertEquals(CommandCode.XBUS, CommandCode.fromMessage(message));
	}
}
