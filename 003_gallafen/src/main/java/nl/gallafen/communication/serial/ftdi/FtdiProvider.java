/*
 * Serial port provider for FTDI USB devices. getDevices lists the attached devices and keeps only
 * the valid ones as PortInfo entries. openPort looks a device up by serial number, opens it,
 * optionally logs driver details, and wraps it in an FtdiConnection that from then on holds the
 * open Device.
 */
package nl.gallafen.communication.serial.ftdi;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.AbstractPort;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.port.PortNotFoundException;
import nl.gallafen.communication.serial.port.SerialPortException;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.ftdi.usb.DeviceInfo;
import nl.gallafen.ftdi.usb.FtdiException;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Platform;

/**
 * FTDI port provider.
 */
public final class FtdiProvider extends AbstractPort {
	private static final Logger LOGGER = Logger.getLogger(FtdiProvider.class.getName());

	public FtdiProvider() {
		super(Device.getLibraryVersion(), PortType.FTDI);
	}

	private static DeviceInfo[] listDevices() {
		return Device.listDevices();
	}

	/**
	 * Linear search over the current device list that opens the first device whose serial number
	 * matches and returns null when none does; serialNumber must be non-null.
	 */
	private static Device findDevice(String serialNumber) throws FtdiException {
		var devices = listDevices();

		for (var device : devices) {
			if (serialNumber.equals(device.getSerialNumber())) {
				return Device.openByInfo(device);
			}
		}

		return null;
	}

	@Override
	public ImmutableList<PortInfo> getDevices() {
		var devices = listDevices();

		// Move the valid devices to the front of the array
		int valids = 0;
		// Compacts in place: for validity [yes, no, yes], entries 0 and 2 end up at positions 0
		// and 1 with valids = 2, while position 2 keeps a stale copy, which is why the count is
		// handed along.
		for (var i = 0; i < devices.length; i++) {
			if (devices[i].isValid()) {
				devices[valids++] = devices[i];
			}
		}

		return ImmutableList.mapArrayN(devices, valids, PortInfo::fromDeviceInfo);
	}

	@Override
	@SneakyThrows
	@SuppressWarnings("resource")
	public SerialConnection openPort(String serialNumber, PortType portType, String portName, int latencyInMs) {
		// An unsupported type or an unmatched serial number both end in PortNotFoundException, and
		// FtdiException is rethrown as SerialPortException carrying its message. The latency value
		// becomes the connection's read/write timeout.
		if (supportsType(portType)) {
			try {
				var device = findDevice(serialNumber);
				if (device != null) {
					logDriverInfo(device);

					return new FtdiConnection(device, portName, latencyInMs);
				}
			}
			catch (FtdiException e) {
				throw new SerialPortException(serialNumber, e.getMessage());
			}
		}

		throw new PortNotFoundException(serialNumber);
	}

	/**
	 * Runs only at CONFIG level on Windows; an IOException is printed rather than thrown, so
	 * logging never stops the port from opening.
	 */
	private static void logDriverInfo(Device device) {
		if (LOGGER.isLoggable(Level.CONFIG)) {
			var platform = Platform.getInstance();
			if (platform.getOsType().isWindows()) {
				try {
					var version = device.getDriverVersion();
					var portNumber = device.getComPortNumber();

					LOGGER.config("FTDI driver version: " + version.formatWith(""));
					LOGGER.config("COM port number: " + portNumber);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
