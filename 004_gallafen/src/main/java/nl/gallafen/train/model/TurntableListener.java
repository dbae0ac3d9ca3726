package nl.gallafen.train.model;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.layout.VehicleAddressControl;

/**
 * Listener for turntable state.
 */
public interface TurntableListener extends ItemCollection {
	
	/**
	 * Builds the address control for this listener on the given connection.
	 */
	VehicleAddressControl createAdapter(Connection2 connection);
	
	/**
	 * Called with the speed and unit of the turntable timing.
	 */
	void onTiming(TurntableModel model, double speed, long unit, boolean mandatory);

	void onOccupancy(TurntableModel m, Movement occupancy);
	
	void onFunction(TurntableModel model, int listFunction, boolean listActive);
	
	void onSpeed(TurntableModel model, float newSpeed);

	/**
	 * Receives the step the turntable is at now.
	 */
	void onStep(TurntableModel s, int currentStep);
	
	void onFunctionState(TurntableModel s, BitVector state);

}
