package nl.gallafen.train.can;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.EnumSet;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.ControlType;

/**
 * The P50 bytes the M\u00e4rklin 6051 session writes for a command, on a stream.
 */
public class MarklinSessionTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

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

	private CanLocomotive session() {
		Connection connection = Connection.wrap(out,
				new DirectStreamInput(new ByteArrayInputStream(new byte[0]), 0, 16, "test input"));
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
