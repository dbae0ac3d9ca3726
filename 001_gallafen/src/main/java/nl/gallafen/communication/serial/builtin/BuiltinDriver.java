package nl.gallafen.communication.serial.builtin;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.AbstractSerialDriver;
import nl.gallafen.communication.serial.NativeSerial;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.nativeport.NativePort;
import nl.gallafen.communication.serial.port.DefaultSerialPortProvider;
import nl.gallafen.communication.serial.port.PortNotFoundException;
import nl.gallafen.util.ImmutableList;

/**
 * Driver for the RS232 ports reached through the native serial library shipped with the program.
 */
public final class BuiltinDriver extends AbstractSerialDriver {

	/**
	 * Returns null when the native serial library could not be loaded.
	 */
	public static BuiltinDriver create() {
		return NativeSerial.isLoaded() ? new BuiltinDriver() : null;
	}

	private BuiltinDriver() {
		super(PortType.RS232);
	}

	@Override
	public ImmutableList getAllPorts() {
		return DefaultSerialPortProvider.detectPorts();
	}

	@SneakyThrows
	@Override
	public SerialConnection open(final String deviceName, final PortType driverType, String portName, final int timeout) {
		// Rejects requests for another driver type before touching the native library.
		if (!hasPort(driverType)) {
			throw new PortNotFoundException(deviceName);
		}
		return new NativePort(deviceName, portName, timeout);
	}
}
