package nl.gallafen.train.control.cdb;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.can.CommandStation;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.layout.Layout;

/**
 * The CAN frame the CAN-Control-Schnitte session writes for a command, on a stream.
 */
public class CanControlSessionTest {

	@Test
	public void stopIsTheSystemStopFrame() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = silentConnection(out);
		// The session as the device creates it: channel interval, long address offset 0, no
		// feedback polling, no locomotive file.
		CommandStation session = new CommandStation(Layout.createEmpty(), quietListener(), connection,
				CanControlDevice.DEFAULT_CHANNEL_INTERVAL, 0, 0, 0, false);

		// No answer comes, so the request is sent again until it times out.
		session.sendStop();

		byte[] sent = out.toByteArray();
		assertTrue(sent.length >= 13);
		// Command 0x00 (system) without the reply bit, the hash 0xbf46, 5 data bytes: UID 0 and
		// sub-command 0 (stop), then the unused bytes of the 13-byte frame.
		assertArrayEquals(new byte[] { 0x00, 0x00, (byte) 0xbf, 0x46, 5, 0, 0, 0, 0, 0, 0, 0, 0 },
				Arrays.copyOf(sent, 13));
	}
}
