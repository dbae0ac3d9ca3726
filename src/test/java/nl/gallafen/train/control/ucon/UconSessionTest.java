package nl.gallafen.train.control.ucon;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.layout.Layout;

/**
 * The frames the \u03bcCon-Manager session writes for its commands, on a stream.
 */
public class UconSessionTest {

	@Test
	public void stopSwitchesEveryBoosterOff() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = silentConnection(out);
		UconSession session = new UconSession(Layout.createEmpty(), quietListener(), connection,
				UconManager.DEFAULT_CHANNEL_INTERVAL);

		// No answer comes, so the request is sent again until its time is spent.
		session.sendStop();

		// The booster-on code, booster 255 for all boosters, then both sections off.
		assertFrames(new byte[] { (byte) Command.BOOSTER_ON.getCode(), (byte) 0xff, 0, 0 }, out.toByteArray());
	}

	@Test
	public void goSwitchesEveryBoosterOn() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = silentConnection(out);
		UconSession session = new UconSession(Layout.createEmpty(), quietListener(), connection,
				UconManager.DEFAULT_CHANNEL_INTERVAL);

		session.sendGo();

		assertFrames(new byte[] { (byte) Command.BOOSTER_ON.getCode(), (byte) 0xff, 1, 1 }, out.toByteArray());
	}

	/** The output holds the frame one or more times, and nothing else. */
	private static void assertFrames(byte[] frame, byte[] written) {
		assertTrue(written.length > 0);
		assertEquals(0, written.length % frame.length);
		for (int i = 0; i < written.length; i += frame.length) {
			assertArrayEquals(frame, Arrays.copyOfRange(written, i, i + frame.length));
		}
	}
}
