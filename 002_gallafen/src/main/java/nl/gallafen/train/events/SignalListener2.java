package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.DeviceInfo3;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.listener2.Listener;

/**
 * Signal callbacks; each one receives the BlockController that raised it.
 */
public interface SignalListener2 extends Listener {
	void onSignalChange(BlockController blockController, DeviceInfo3 info);
	/**
	 * Raised when a signal is passed, with the value that was passed.
	 */
	void onSignalPass(BlockController blockController, DeviceInfo3 info, Valued value);
	void onSignalState(BlockController blockController, VehicleType2 info);
}
