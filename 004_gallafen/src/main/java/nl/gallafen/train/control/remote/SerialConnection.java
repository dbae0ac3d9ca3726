package nl.gallafen.train.control.remote;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.SerialPortRegistry;
import nl.gallafen.serial.PortType;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.TurntableModel;

/**
 * A remote control device on a serial port. Each item is sent as its name on a line of its own.
 */
public class SerialConnection implements RemoteConnection {

	private static Logger logger = Logger.getLogger(SerialConnection.class
			.getName());

	/** Time to wait for the port to open, in milliseconds */
	private static final int OPEN_TIMEOUT = 2000;

	private final Controller controller;

	private final String portName;

	private final PortType portType;

	private nl.gallafen.communication.serial.SerialConnection port;

	public SerialConnection(Controller controller, String portName,
			PortType portType) {
		this.controller = controller;
		this.portName = portName;
		this.portType = portType;
	}

	public Controller getController() {
		return controller;
	}

	@Override
	public synchronized void open() throws IOException {
		final nl.gallafen.communication.serial.PortType type = portType
				.isRs232() ? nl.gallafen.communication.serial.PortType.RS232
				: nl.gallafen.communication.serial.PortType.FTDI;
		port = SerialPortRegistry.getDriver().open(portName, type,
				SerialConnection.class.getName(), OPEN_TIMEOUT);
		if (port == null) {
			throw new IOException("Cannot open port " + portName);
		}
	}

	@Override
	public synchronized void close() throws IOException {
		if (port != null) {
			try {
				port.close();
			} finally {
				port = null;
			}
		}
	}

	@Override
	public void send(TurntableModel message) {
		write(message.getName2());
	}

	@Override
	public void send(LayoutCar item) {
		write(item.getName2());
	}

	private synchronized void write(String text) {
		if (port == null) {
			return;
		}
		final byte[] data = (text + "\n").getBytes(StandardCharsets.UTF_8);
		try {
			final OutputStream out = port.getOutputStream();
			out.write(data);
			out.flush();
		} catch (IOException e) {
			logger.warning(portName + ": " + e.getMessage());
		}
	}
}
