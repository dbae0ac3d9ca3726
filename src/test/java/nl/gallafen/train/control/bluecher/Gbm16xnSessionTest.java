package nl.gallafen.train.control.bluecher;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.layout.Layout;

/**
 * The frame the GBM16XN session writes to read its inputs, on a stream.
 */
public class Gbm16xnSessionTest {

	@Test
	public void moduleCheckSendsTheFastStatusRequest() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = silentConnection(out);
		Gbm16xnSession session = new Gbm16xnSession(Layout.createEmpty(), quietListener(), connection);

		// No answer comes, so the request is sent again until the link gives up.
		session.checkFeedbackModule(1);

		byte[] sent = out.toByteArray();
		assertTrue(sent.length >= 12);
		// Start 2, version 1, a sequence number, payload length 0, command 0x0010 (fast status).
		assertEquals(2, sent[0]);
		assertEquals(1, sent[1]);
		assertEquals(0, sent[4]);
		assertEquals(0, sent[5]);
		assertEquals(0x00, sent[6]);
		assertEquals(0x10, sent[7]);
		// Then the CRC-32 of those eight bytes, high byte first.
		CRC32 crc = new CRC32();
		crc.update(sent, 0, 8);
		int check = (int) crc.getValue();
		assertEquals((byte) (check >>> 24), sent[8]);
		assertEquals((byte) (check >>> 16), sent[9]);
		assertEquals((byte) (check >>> 8), sent[10]);
		assertEquals((byte) check, sent[11]);
	}
}
