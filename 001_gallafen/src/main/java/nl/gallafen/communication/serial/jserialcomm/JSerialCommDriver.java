package nl.gallafen.communication.serial.jserialcomm;

import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.AbstractSerialDriver;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.port.PortNotFoundException;
import nl.gallafen.util.ImmutableList;

/**
 * Driver for the RS232 ports reached through the jSerialComm library.
 */
public final class JSerialCommDriver extends AbstractSerialDriver {

	public JSerialCommDriver() {
		super(JSerialCommPort.driverVersion, PortType.RS232);
	}

	@Override
	public ImmutableList getAllPorts() {
		return ImmutableList.mapArray(SerialPort.getCommPorts(), JSerialCommDriver::toPortInfo);
	}

	private static PortInfo toPortInfo(final SerialPort port) {
		final String name = port.getSystemPortName();
		return PortInfo.ofRs232(name, name + " : " + port.getPortDescription());
	}

	@SneakyThrows
	@Override
	public SerialConnection open(final String systemName, final PortType driverType, String portName, final int timeout) {
		// Rejects requests for another driver type before touching the library.
		if (!hasPort(driverType)) {
			throw new PortNotFoundException(systemName);
		}
		try {
			return new JSerialCommPort(SerialPort.getCommPort(systemName), timeout);
		} catch (SerialPortInvalidPortException e) {
			// The library's refusal of a name that is no port reaches the caller as an I/O error.
			throw new IOException(e.getMessage(), e);
		}
	}
}
