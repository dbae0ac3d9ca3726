/*
 * Exposes a ControlledVehicle and a Turnout, plus a reset operation.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;

public interface TrainSource {
	ControlledVehicle getTrain();
	Turnout getState();
	void reset();
}
