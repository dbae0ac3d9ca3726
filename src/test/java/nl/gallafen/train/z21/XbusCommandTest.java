package nl.gallafen.train.z21;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A serial frame names its command in its first byte and, for some commands, its second byte.
 */
public class XbusCommandTest {

	private static Message read(int... frame) {
		byte[] bytes = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) {
			bytes[i] = (byte) frame[i];
		}
		List<Object> received = new ArrayList<>();
		new XpressNetMessageReader(new ByteArrayInputStream(bytes)).parseMessage(received::add, 1);
		return (Message) received.get(0);
	}

	@Test
	public void commandIsReadFromTheFrameStart() {
		// feedback: 0x20, then 0x42 (two data bytes) 0x05 0x06, checksum 0x41
		assertEquals(XbusCommand.FEEDBACK, XbusCommand.fromMessage(read(0x20, 0x42, 0x05, 0x06, 0x41)));
		// CV read reply: 0x44 0xF2 0x00 0x07, checksum 0xF5
		assertEquals(XbusCommand.CV_READ, XbusCommand.fromMessage(read(0x44, 0xF2, 0x00, 0x07, 0xF5)));
		// X-BUS: 0x00, then RESULT 0x01 0x04, checksum 0x05
		assertEquals(XbusCommand.XBUS, XbusCommand.fromMessage(read(0x00, 0x01, 0x04, 0x05)));
	}
}
