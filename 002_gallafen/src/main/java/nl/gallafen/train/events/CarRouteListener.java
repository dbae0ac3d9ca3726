package nl.gallafen.train.events;

import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.listener2.Listener;

/**
 * Car route callbacks, each receiving the CarRouteFactory that raised it.
 */
public interface CarRouteListener extends Listener {

	void carRouteAdded(CarRouteFactory model, CarRoute route);

	void carRouteRemoved(CarRouteFactory model, CarRoute route);

	void carRoutesChanged(CarRouteFactory model);

	/**
	 * Per-property change on one car route, with the property and the value it had before.
	 */
	void carRouteDefinitionChanged(CarRouteFactory model, CarRoute route, CarProperty2 property, Object value);

}
