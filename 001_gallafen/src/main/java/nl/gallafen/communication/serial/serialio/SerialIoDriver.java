package nl.gallafen.communication.serial.serialio;

import nl.gallafen.communication.serial.AbstractSerialDriver;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.local.LocalPortProvider;
import nl.gallafen.util.ImmutableList;

/**
 * Driver for the RS232 ports reached through the SerialIO library; listing and opening are
 * handed on to the local port provider.
 */
public final class SerialIoDriver extends AbstractSerialDriver {
	private final LocalPortProvider provider = new LocalPortProvider();

	public SerialIoDriver() {
		super(PortType.RS232);
	}

	@Override
	public ImmutableList getAllPorts() {
		return provider.getDevices();
	}

	/**
	 * Returns null for a port type other than RS232.
	 */
	@Override
	public SerialConnection open(final String portName, final PortType driverType, String applicantName, final int timeout) {
		return provider.openPort(portName, driverType, applicantName, timeout);
	}
}
