/*
 * A serial driver that finds FTDI devices and opens one by serial number. getAllPorts lists the
 * devices, keeps the valid ones and maps them to port info. open checks the driver type, scans the
 * device list for a matching serial number, opens that device and wraps it in an FtdiPort. On
 * Windows, with CONFIG logging on, it also logs driver details. An FtdiException becomes a
 * SerialPortException, and no match becomes a PortNotFoundException.
 */
package nl.gallafen.communication.serial.ftdi;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.AbstractSerialDriver;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.port.PortNotFoundException;
import nl.gallafen.communication.serial.port.SerialPortException;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.ftdi.usb.DeviceInfo;
import nl.gallafen.ftdi.usb.FtdiException;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.PlatformInfo;

public final class FtdiPortProvider extends AbstractSerialDriver {
	private static final Logger logger = Logger.getLogger(FtdiPortProvider.class.getName());
	
	public FtdiPortProvider() {
		super(Device.getLibraryVersion(), PortType.FTDI);
	}

	private static DeviceInfo[] listDeviceInfos() {
		return Device.listDevices();
	}
	
	/**
	 * Opens and returns the first listed device whose serial number equals the argument, or
	 * returns null when none matches. A null argument fails on equals.
	 */
	private static Device findDevice(final String serialNumber) throws FtdiException {
		for (final DeviceInfo info : listDeviceInfos()) {
			if (serialNumber.equals(info.getSerialNumber())) {
				return Device.openByInfo(info);
			}
		}

		return null;
	}

	@Override
	public ImmutableList getAllPorts() {
		final DeviceInfo[] infos = listDeviceInfos();
		// Move the valid entries to the front of the array.
		int count = 0; 
		for (int i = 0; i < infos.length; i++) {
			if (infos[i].isValid()) {
				infos[count++] = infos[i];
			}
		}
		return ImmutableList.mapArrayN(infos, count, PortInfo::fromDeviceInfo);
	}

	@SneakyThrows
	@Override
	public SerialConnection open(final String serialNumber, final PortType driverType, String portName, final int timeout) {
		// A driver type that hasn't been reported as present fails as not found before any device
		// is listed or opened.
		if (!hasPort(driverType)) {
			throw new PortNotFoundException(serialNumber);
		} 
		
		try {
			final Device device = findDevice(serialNumber);
			if (device != null) {
				logDriverInfo(device);
				return new FtdiPort(device, portName, timeout);
			}
		} catch (FtdiException e) {
			// The library's message is kept in the SerialPortException together with the serial
			// number that was asked for.
			throw new SerialPortException(serialNumber, e.getMessage());
		}

		throw new PortNotFoundException(serialNumber);
	}
	
	private static void logDriverInfo(final Device device) {
		// The cheap level test comes first, so the device is queried only when CONFIG output is
		// enabled and the platform is Windows.
		if (logger.isLoggable(Level.CONFIG) && PlatformInfo.current().getOsType().isWindows()) {
			try {
				final Version driverVersion = device.getDriverVersion();
				final int comPortNumber = device.getComPortNumber();
				logger.config("FTDI driver version: " + driverVersion.formatWith(""));
				logger.config("COM port number: " + comPortNumber);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
