/*
 * Typed callbacks for events on a Block2, added to ChangeListener2. Each takes the Block2 first
 * and, except onTrainStop, one or two payload objects. TrainEventAdapter implements every callback
 * empty. TrainStopAdapter routes start, stop, move and brake to its abstract onTrainReset and
 * leaves the others abstract.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.TrainEndpointSet;

public interface TrainEventListener extends ChangeListener2 {
	void onTrainMove(Block2 vehicle, ActiveTrainSet touch);

	void onTrainLoad(Block2 vehicle, Direction load);

	void onTrainSpeed(Block2 vehicle, TwinSwitchable speed);

	void onTrainBrakeSet(Block2 vehicle, TrackSide touch);

	void onTrainBrake(Block2 vehicle, TrackSide touch, PackedAspect group);

	void onTrainStatus(Block2 vehicle, Train2 train);

	void onTrainStart(Block2 vehicle, TrainEndpointSet weight);

	void onTrainStop(Block2 vehicle);

}
