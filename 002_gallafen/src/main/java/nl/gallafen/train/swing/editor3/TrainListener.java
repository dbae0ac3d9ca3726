package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.events.WagonListener;
import nl.gallafen.train.packet.Packet;
import nl.gallafen.util.Progress;

/**
 * Passes the packets, state and progress of a controller to its route control panel, on the event
 * thread.
 */
final class TrainListener implements WagonListener {

	private final RouteControlPanel owner;

	TrainListener(final RouteControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void packetLogged(final Packet packet) {
		SwingUtilities.invokeLater(() -> {
			owner.addItem(packet);
			owner.updateStatus();
		});
	}

	@Override
	public void stateChanged(final ControlAction state) {
		SwingUtilities.invokeLater(() -> {
			owner.updateState(state);
			owner.refreshControls();
		});
	}

	@Override
	public void progressChanged(final Progress progress) {
		SwingUtilities.invokeLater(() -> owner.updateProgress(progress));
	}
}
