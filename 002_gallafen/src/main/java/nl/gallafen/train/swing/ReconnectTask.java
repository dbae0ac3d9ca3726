package nl.gallafen.train.swing;

import java.awt.EventQueue;

import nl.gallafen.train.control4.SlaveConnection;
import nl.gallafen.util.Status;

/**
 * Connects a client to its server again, away from the event thread. A failed connect is shown in
 * the status bar of the view.
 */
final class ReconnectTask extends Thread {

	private final MonitorView view;
	private final SlaveConnection connection;

	ReconnectTask(MonitorView view, String name, SlaveConnection connection) {
		super(name);
		this.view = view;
		this.connection = connection;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			connection.reconnect();
		} catch (Exception e) {
			// The connect failure leaves reconnect undeclared, so it is caught here as any exception.
			final Status status = Status.of(getName() + " : " + e.getLocalizedMessage());
			EventQueue.invokeLater(() -> view.setStatus(status));
		}
	}
}
