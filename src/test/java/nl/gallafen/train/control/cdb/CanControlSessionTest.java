package nl.gallafen.train.control.cdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.can.CommandStation;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.ControlType;

/**
 * The CAN frame the CAN-Control-Schnitte session writes for a command, on a stream.
 */
public class CanControlSessionTest {

	/**
	 * A listener that supports no control type and ignores every report.
	 */
	private static ConnectionListener quietListener() {
		return (ConnectionListener) Proxy.newProxyInstance(ConnectionListener.class.getClassLoader(),
				new Class[] { ConnectionListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("getControlTypes")) {
						return EnumSet.noneOf(ControlType.class);
					}
					Class type = method.getReturnType();
					if (type == boolean.class) {
						return Boolean.FALSE;
					}
					if (type == int.class) {
						return Integer.valueOf(0);
					}
					return null;
				});
	}

	@Test
	public void stopIsTheSystemStopFrame() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Connection connection = Connection.wrap(out,
				new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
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
