package nl.gallafen.train.events;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.DecoderLocomotive;

/**
 * Decides which locomotives and vehicles a throttle's listeners pass on; what it rejects never
 * reaches the throttle.
 */
public interface ThrottleGate {

	boolean accepts(DecoderLocomotive locomotive);

	boolean allow(ControlledVehicle vehicle);
}
