package nl.gallafen.communication.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.FileNotFoundException;

import org.junit.Test;

import nl.gallafen.util.ImmutableList;

/**
 * The program opens every serial port through one library combined from the installed ones: the
 * first library that supports the port type and accepts the name opens it.
 */
public class CompositeLibraryTest {

    /** A library that lists one port and records which port it was asked to open. */
    private static class FakeLibrary extends AbstractPort {
        private final String device;
        private final boolean remote;
        String opened;

        FakeLibrary(String device, boolean remote, PortType... types) {
            super(types);
            this.device = device;
            this.remote = remote;
        }

        @Override
        public ImmutableList getDevices() {
            return ImmutableList.of(device);
        }

        @Override
        public SerialConnection openPort(String portName, PortType portType, String interfaceName, int remoteVersion) {
            opened = portName;
            return null;
        }

        @Override
        public boolean accepts(String portName) {
            return remote ? portName.startsWith("@") : super.accepts(portName);
        }
    }

    @Test
    public void portGoesToFirstLibraryThatSupportsTheTypeAndAcceptsTheName() throws Exception {
        FakeLibrary ftdi = new FakeLibrary("ftdi0", false, PortType.FTDI);
        FakeLibrary local = new FakeLibrary("COM1", false, PortType.RS232);
        FakeLibrary spare = new FakeLibrary("COM2", false, PortType.RS232);
        FakeLibrary network = new FakeLibrary("@host:COM1", true, PortType.RS232, PortType.NETWORK);
        SerialLibrary all = CompositeLibrary.combine(ImmutableList.of(ftdi, local, spare, network));

        all.openPort("COM3", PortType.RS232, "dcc", 0);
        assertEquals("COM3", local.opened);
        assertNull(ftdi.opened);
        assertNull(spare.opened);

        // a local library refuses a name of a port on a serial server
        all.openPort("@host:COM1", PortType.RS232, "dcc", 0);
        assertEquals("COM3", local.opened);
        assertEquals("@host:COM1", network.opened);

        assertThrows(FileNotFoundException.class, () -> all.openPort("X", PortType.NETWORK, "dcc", 0));

        assertEquals(ImmutableList.of("ftdi0", "COM1", "COM2", "@host:COM1"), all.getDevices());
    }
}
