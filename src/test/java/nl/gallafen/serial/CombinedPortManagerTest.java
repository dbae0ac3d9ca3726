package nl.gallafen.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The combined manager is what PortManagerLoader builds when the FTDI driver and a serial
 * library are both present: port lists are merged and each open goes to the backend of the type.
 */
public class CombinedPortManagerTest {

	/** A backend for the given port types that lists fixed ports and records what it was asked to open. */
	private static final class Backend extends AbstractPortManager {
		final List<PortIdentifier> ports;
		String opened;

		Backend(PortType type, String... names) {
			super(type);
			PortIdentifier[] ids = new PortIdentifier[names.length];
			for (int i = 0; i < names.length; i++) {
				ids[i] = new SimplePortIdentifier(names[i], type);
			}
			ports = Arrays.asList(ids);
		}

		public List getPortIdentifiers() {
			return ports;
		}

		public OpenPort openPort(String portName, PortType type, String interfaceName, int baudRate) {
			opened = portName + "@" + baudRate;
			return null;
		}
	}

	@Test
	public void opensOnTheBackendOfThePortTypeAndFailsForATypeNoneSupports() throws IOException {
		Backend ftdi = new Backend(PortType.FTDI, "FT232R");
		Backend rs232 = new Backend(PortType.RS232, "/dev/ttyS0");
		PortManager combined = CombinedPortManager.combine(ftdi, rs232);

		combined.openPort("/dev/ttyS0", PortType.RS232, "LocoNet", 57600);
		assertEquals("/dev/ttyS0@57600", rs232.opened);
		assertNull(ftdi.opened);

		combined.openPort("FT232R", PortType.FTDI, "LocoNet", 115200);
		assertEquals("FT232R@115200", ftdi.opened);

		PortManager serialOnly = CombinedPortManager.combine(rs232, new Backend(PortType.RS232, "COM3"));
		try {
			serialOnly.openPort("FT232R", PortType.FTDI, "XpressNet", 9600);
			fail("no member supports FTDI ports");
		} catch (FileNotFoundException expected) {
			// reported like a missing port
		}
	}

	@Test
	public void listsThePortsOfAllBackendsAndLeavesASingleBackendUnwrapped() {
		Backend ftdi = new Backend(PortType.FTDI, "FT232R");
		Backend rs232 = new Backend(PortType.RS232, "COM1", "COM2");

		List ids = CombinedPortManager.combine(ftdi, rs232).getPortIdentifiers();
		assertEquals(3, ids.size());
		assertEquals("FT232R", ((PortIdentifier) ids.get(0)).getSystemName());
		assertEquals("COM2", ((PortIdentifier) ids.get(2)).getSystemName());
		assertEquals(PortType.RS232, ((PortIdentifier) ids.get(1)).getType());

		assertSame(rs232, CombinedPortManager.combine(rs232));
		assertSame(rs232, CombinedPortManager.combine(rs232, rs232));
		assertSame(rs232, CombinedPortManager.combine(Arrays.asList(rs232)));
	}
}
