package nl.gallafen.train.can;

import static nl.gallafen.train.control.StationStreams.quietListener;
import static nl.gallafen.train.control.StationStreams.silentConnection;
import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.layout.Layout;

/**
 * The P50 bytes the M\u00e4rklin 6051 session writes for a command, on a stream.
 */
public class MarklinSessionTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();


	private CanLocomotive session() {
		Connection connection = silentConnection(out);
		return new CanLocomotive(Layout.createEmpty(), quietListener(), connection, 0, 0, false);
	}

	@Test
	public void stopAndGoAreSingleBytes() throws IOException {
		CanLocomotive session = session();
		session.sendStop();
		session.sendGo();
		assertArrayEquals(new byte[] { 0x61, 0x60 }, out.toByteArray());
	}

	@Test
	public void registerWriteRunsBetweenStopAndGo() throws IOException {
		// CV 3 to 20: stop, then the pairs on address 80 and the CV, then go.
		session().setRegister(3, 20);
		assertArrayEquals(new byte[] { 0x61,
				80, 0, 80, 15, 0x60, 3, 0, 80, 0, 3, 15, 3, 0, 20, 15, 0x61,
				0x60 }, out.toByteArray());
	}
}
