package nl.gallafen.train.control.dtc;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.message2.DtcCommand;

/**
 * The frames the DTC session writes for its commands, on a stream.
 */
public class DtcSessionTest {

	@Test
	public void stopSendsTheNormalStopFrame() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = silentConnection(out);
		DtcSession session = new DtcSession(Layout.createEmpty(), quietListener(), connection, -1);

		// No answer comes, so the session waits for the reply until it gives up.
		session.sendStop();

		// Op code 193 with the start bit, the stop code in the address byte, one data value 2,
		// then the exclusive or of the four bytes before it, kept to 7 bits.
		int code = DtcCommand.STOP.getCode();
		int check = (0xC1 ^ code ^ 1 ^ 2) & 0x7f;
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) code, 1, 2, (byte) check }, out.toByteArray());
	}

	@Test
	public void goSendsTheResetFrame() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = silentConnection(out);
		DtcSession session = new DtcSession(Layout.createEmpty(), quietListener(), connection, -1);

		session.sendGo();

		int code = DtcCommand.RESET.getCode();
		int check = (0xC1 ^ code ^ 0) & 0x7f;
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) code, 0, (byte) check }, out.toByteArray());
	}
}
