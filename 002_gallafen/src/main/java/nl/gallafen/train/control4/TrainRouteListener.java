/*
 * Passes block resets, and the disposal of an item taken as a block, to the route's
 * onSignalChanged, so the route updates its items.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;

class TrainRouteListener extends TrainEventAdapter {

	final TrainRoute2 route;

	TrainRouteListener(TrainRoute2 route) {
		this.route = route;
	}
	
	@Override
	public void onTrainReset(Block2 block) {
		route.onSignalChanged(block);
	}

	@Override
	public void disposed(Configurable item) {
		onTrainReset((Block2) item);
	}
}
