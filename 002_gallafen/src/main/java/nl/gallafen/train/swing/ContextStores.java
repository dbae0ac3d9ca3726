package nl.gallafen.train.swing;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.model.TrainContext;

/**
 * The item stores of a running layout, as the editor pages list them.
 */
public final class ContextStores {

	private final TrainContext context;

	public ContextStores(TrainContext context) {
		this.context = context;
	}

	public AccessoryFactory2 getAccessories() {
		return context.getAccessoryFactory2();
	}

	public LaneVisitor getLanes() {
		return context.getLaneVisitor();
	}

	public RouteFactory getTrackRoutes() {
		return context.getRouteFactory();
	}

	public ControlCollection getIntersections() {
		return context.getControlCollection();
	}

	public StationFactory getStations() {
		return context.getStationFactory();
	}
}
