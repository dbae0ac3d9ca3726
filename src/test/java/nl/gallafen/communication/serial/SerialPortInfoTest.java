package nl.gallafen.communication.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import nl.gallafen.ftdi.usb.DeviceInfo;

import org.junit.Test;

public class SerialPortInfoTest {

    @Test
    public void aPortIsKnownByTypeAndPathOnly() {
        // A refreshed port list brings new labels and descriptions; the saved choice must still
        // find its port, and the same path on another kind of port is another port.
        SerialPortInfo saved = SerialPortInfo.create(PortType.RS232, "/dev/ttyUSB0");
        SerialPortInfo listed = SerialPortInfo.createRs232Labeled("/dev/ttyUSB0", "USB0", "FT232R USB UART");
        SerialPortInfo ftdi = SerialPortInfo.create(PortType.FTDI, "/dev/ttyUSB0");

        assertEquals(saved, listed);
        assertEquals(saved.hashCode(), listed.hashCode());
        assertTrue(saved.matches(listed));
        assertNotEquals(saved, ftdi);
        assertFalse(saved.matches(ftdi));
        assertFalse(saved.matchesTypeAndPath(PortType.RS232, "/dev/ttyUSB1"));
        // Without a label the path is shown.
        assertEquals("/dev/ttyUSB0", saved.getDisplayName());
        assertEquals("USB0", listed.getDisplayName());
    }

    @Test
    public void anFtdiAdapterIsKnownBySerialNumber() {
        // Type 5 is an FT232R; VID and PID are packed in one int.
        DeviceInfo device = new DeviceInfo(0, 5, 0x04036001, 0x1234, "A50285BI", "USB Serial", 0L);
        SerialPortInfo port = SerialPortInfo.fromDeviceInfo(device);

        assertEquals(PortType.FTDI, port.getType());
        assertEquals("A50285BI", port.getPath());
        assertEquals("A50285BI : USB Serial", port.getLabel());
        assertEquals("VID=#0403, PID=#6001, Chip=FT232R", port.getDescription());
        // The same adapter on another USB socket is the same port.
        DeviceInfo moved = new DeviceInfo(0, 5, 0x04036001, 0x2211, "A50285BI", "USB Serial", 0L);
        assertEquals(port, SerialPortInfo.fromDeviceInfo(moved));
    }
}
