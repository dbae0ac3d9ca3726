/*
 * When a route element switches or is removed, the train takes it out of its RouteSelection. A new
 * selection is stored only if the removal actually changed it.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainChangeAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RouteElement;

class RouteListener extends TrainChangeAdapter {
	final TrainImpl train;

	RouteListener(TrainImpl route) {
		this.train = route;
	}

	@Override
	public void onSwitch(RouteElement switer) {
		train.updateRoute(switer);
	}


	@Override
	public void onItemRemoved(ResourceItem node) {
		onSwitch((RouteElement) node);
	}

}
