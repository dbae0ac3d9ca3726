package nl.gallafen.train.events;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.packet.Packet;
import nl.gallafen.util.Progress;

/**
 * Packet monitor of a controller: hears of the messages it sends and receives while listening is
 * on, and of the changes of its state and start-up progress.
 */
public interface WagonListener {
	void packetLogged(Packet packet);

	void stateChanged(ControlAction state);

	void progressChanged(Progress progress);
}
