package nl.gallafen.train.swing;

import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.serial.PortType;
import nl.gallafen.train.control.remote.RemoteConnection;
import nl.gallafen.train.control.remote.SerialConnection;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TurntableModel;

/**
 * Handles remote control commands.
 */
public class RemoteControlManager {

	private static Logger logger = Logger
			.getLogger(RemoteControlManager.class.getName());

	private static final String remoteControlLabel = Messages
			.get("remote.control");

	private RemoteConnection connection;

	private final TrainController owner;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            The controller.
	 */
	public RemoteControlManager(TrainController owner) {
		this.owner = owner;
		applyConfig();
	}

	/**
	 * Applies the remote control configuration.
	 */
	public void applyConfig() {
		// A false or absent flag disconnects; an enabled flag with an empty port name leaves the
		// current connection untouched.
		final ConfigElement remote = owner.getPreferences("remote.control");
		final boolean connected = remote.getBoolean(false);
		if (connected) {
			final ConfigElement port = remote.getChild("port", true);
			final String portName = port.getString("");
			final PortType type = port.getEnum("type", PortType.RS232);
			if (portName.length() > 0) {
				connect(portName, type);
			}
		} else {
			disconnect();
		}
	}

	/**
	 * Sends a message to the device.
	 * 
	 * @param message
	 *            The model to send to the device.
	 */
	public void sendMessage(final TurntableModel message) {
		// The connection is read once under the lock, so a concurrent disconnect cannot null it
		// between the check and the send.
		RemoteConnection current = getConnection();
		if (current != null) {
			current.send(message);
		}
	}

	/**
	 * Sends the locomotive selected in the main window to the device.
	 * 
	 * @param locomotive
	 *            The selected locomotive.
	 */
	public void selectLocomotive(final Locomotive2 locomotive) {
		sendMessage(locomotive);
	}

	/**
	 * Sends the car selected in the main window to the device.
	 * 
	 * @param item
	 *            The selected car.
	 */
	public void selectItem(final LayoutCar item) {
		RemoteConnection current = getConnection();
		if (current != null) {
			current.send(item);
		}
	}

	public synchronized RemoteConnection getConnection() {
		return connection;
	}

	/**
	 * The field is published only after open succeeds; on failure the half-opened connection is
	 * closed and the error is shown.
	 */
	private void connect(String portName, PortType portType) {
		disconnect();
		final RemoteConnection localConnection = new SerialConnection(owner
				.getState(), portName, portType);
		try {
			localConnection.open();
			synchronized (this) {
				connection = localConnection;
			}
		} catch (Exception e) {
			try {
				localConnection.close();
			} catch (IOException ex) {
				logger.warning(ex.getMessage());
			}
			reportError(e);
		}
	}

	/**
	 * Disconnects the current connection.
	 */
	public void disconnect() {
		final RemoteConnection localConnection;
		// The field is swapped to null under the lock and closed outside it, so a slow close does
		// not block senders.
		synchronized (this) {
			localConnection = connection;
			connection = null;
		}
		if (localConnection != null) {
			try {
				localConnection.close();
			} catch (IOException e) {
				reportError(e);
			}
		}
	}

	private void reportError(Exception e) {
		owner.showInfo(remoteControlLabel + " : " + e.getMessage());
	}
}
