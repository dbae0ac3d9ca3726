/*
 * Adds three signal callbacks to the Listener contract. They differ only in payload: a DeviceInfo
 * alone, a DeviceInfo plus a Valued, or a VehicleType2.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.listener2.Listener;

/**
 * Signal callbacks; each one receives the SpeedDeviceController that raised it.
 */
public interface DeviceSignalListener extends Listener {
	void onSignalChange(SpeedDeviceController blockController, DeviceInfo info);
	/**
	 * Carries the same DeviceInfo as onSignalChange with an extra Valued argument.
	 */
	void onSignalPass(SpeedDeviceController blockController, DeviceInfo info, Valued value);
	void onSignalState(SpeedDeviceController blockController, VehicleType2 info);
}
