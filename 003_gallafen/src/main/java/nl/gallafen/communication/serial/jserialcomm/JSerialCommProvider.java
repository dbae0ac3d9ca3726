/*
 * Serial port provider backed by jSerialComm, reporting RS232 ports and opening them as
 * JSerialCommConnection instances.
 */
package nl.gallafen.communication.serial.jserialcomm;

import com.fazecast.jSerialComm.SerialPort;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.AbstractPort;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.util.ImmutableList;

/**
 * jSerialComm port provider.
 */
public final class JSerialCommProvider extends AbstractPort {
	private static final Logger LOGGER = Logger.getLogger(JSerialCommProvider.class.getName());

	public JSerialCommProvider() {
		super(JSerialCommConnection.nativeVersion, PortType.RS232);
	}

	@Override
	public ImmutableList<PortInfo> getDevices() {
		try {
			var ports = SerialPort.getCommPorts();

			return ImmutableList.mapArray(ports, JSerialCommProvider::toPortInfo);
		}
		catch (Throwable e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.warning(e.getMessage());
			}

			return ImmutableList.empty();
		}
	}

	private static PortInfo toPortInfo(SerialPort port) {
		var portName = port.getSystemPortName();
		var portDesc = port.getPortDescription();
		var portFriendlyName = port.getDescriptivePortName();

		// The friendly name is kept only when it differs from the description, so a port ttyS0
		// described as Serial gets the label "ttyS0 : Serial".
		portFriendlyName = !portFriendlyName.equals(portDesc) ? portFriendlyName : "";

		return PortInfo.ofRs232WithDescription(
				portName, portName + " : " + portDesc,
				portFriendlyName);
	}

	@Override
	public SerialConnection openPort(String serialNumber, PortType portType, String portName, int portNumber) {
		// serialNumber is used as the port descriptor and the int becomes the timeout; an
		// unsupported type returns null instead of throwing.
		if (supportsType(portType)) {
			var serialPort = SerialPort.getCommPort(serialNumber);

			return new JSerialCommConnection(serialPort, portNumber);
		}

		return null;
	}
}
