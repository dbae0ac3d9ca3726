/*
 * Forwards host events to the monitor view. Connect, disconnect and registry wagon resets refresh
 * the connect action, and a changed event is reported to the view as a lost connection.
 */
package nl.gallafen.train.swing;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.edt.HostAdapter;

class ControllerListener extends HostAdapter {
	final MonitorView owner;

	ControllerListener(final MonitorView owner) {
		this.owner = owner;
	}

	@Override
	protected void connected(final TrainContext controller) {
		owner.updateConnectAction();
	}

	@Override
	protected void disconnected(final TrainContext controller) {
		owner.updateConnectAction();
	}

	/**
	 * An interface of the registry connected or disconnected; the view is updated on the EDT.
	 */
	@Override
	public void onWagonReset(final DeviceRegistry source, final Controller controller) {
		SwingUtilities.invokeLater(owner::updateConnectAction);
	}

	@Override
	public void changed(final TrainContext controller) {
		// The controller is handed to onConnectionLost on the calling thread, without the
		// invokeLater used for wagon resets.
		owner.onConnectionLost(controller);
	}

}
