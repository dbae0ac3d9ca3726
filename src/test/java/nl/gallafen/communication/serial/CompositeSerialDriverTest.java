package nl.gallafen.communication.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import nl.gallafen.util.ImmutableList;

/**
 * The serial drivers are joined into one composite driver; a port is opened by the driver built
 * with that port type.
 */
public class CompositeSerialDriverTest {

    /** A driver that records the port it was asked to open. */
    private static class RecordingDriver extends AbstractSerialDriver {
        String opened;

        RecordingDriver(PortType... ports) {
            super(ports);
        }

        @Override
        public ImmutableList getAllPorts() {
            return ImmutableList.empty();
        }

        @Override
        public SerialConnection open(String portName, PortType type, String applicantName, int waitMillis) {
            opened = portName;
            return null;
        }
    }

    @Test
    public void openReachesTheDriverBuiltWithThatPortType() {
        RecordingDriver network = new RecordingDriver(PortType.NETWORK);
        RecordingDriver local = new RecordingDriver(PortType.FTDI, PortType.RS232);
        SerialDriver all = CompositeSerialDriver.of(ImmutableList.of(network, local));

        all.open("ttyS0", PortType.RS232, "test", 1000);

        assertEquals("ttyS0", local.opened);
        assertNull(network.opened);
    }
}
