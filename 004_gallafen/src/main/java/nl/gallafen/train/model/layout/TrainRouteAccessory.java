package nl.gallafen.train.model.layout;

import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.layout.BaseAccessory;
import nl.gallafen.train.layout.TrackPartAction;

/**
 * Implementation of a train route to control the route(s) of a train from A to B.
 */
public class TrainRouteAccessory extends BaseAccessory {
	private static Logger logger = Logger.getLogger(TrainRouteAccessory.class.getName());

	/**
	 * The track listener reroutes this route when one of its blocks is visited.
	 */
	private final TrackPartAction blockTracker = new TrackPartAction(16,
			new TrainRouteTrackListener(this));
	/**
	 * The controller set reroutes this route when one of its end controllers changes.
	 */
	private final BlockControllerSet controllers =
			new BlockControllerSet(8, new TrainRouteAccessoryListener(this));

	/**
	 * Constructor.
	 * 
	 * @param name the name of the train route, not {@code null}
	 * @param description the description of the train route, not {@code null}
	 * @param preferred {@code true} if preferred
	 */
	public TrainRouteAccessory(String name, String description, boolean preferred) {
		super(name, description, preferred);
	}
	
	/**
	 * Sets the value of the specified route property, the property type and value type should match.
	 * Upon change of the route, block adaptations are made.
	 * @param property the property to apply
	 * @param newValue the property value
	 */
	protected void propertyChanged(nl.gallafen.train.model.SequenceProperty property, Object newValue) {
		if (property == nl.gallafen.train.model.SequenceProperty.ITEMS) {
			// The current route is read before the base class applies the new one, so the old
			// collectors can be detached.
			logRouteChanges((nl.gallafen.train.model.TrainRoute) newValue, getType());
		}
		super.notifyPropertyChanged(property, newValue);
	}

	private void logRouteChanges(nl.gallafen.train.model.TrainRoute newRoute, nl.gallafen.train.model.TrainRoute route) {
		// avoid log spamming by only adding information of changes
		if (blockTracker.replaceFrom(route.getRouteCollector(), newRoute.getRouteCollector(), null) && 
				logger.isLoggable(Level.FINER)) {
			logger.finer("Blocks changed for train route " + getName2());
		}
		if (controllers.replaceFrom(route.getStateCollector(), newRoute.getStateCollector(), null) && 
				logger.isLoggable(Level.FINER)) {
			logger.finer("Stations changed for train route " + getName2());
		}
	}

	void routeItemChanged(nl.gallafen.train.model.LayoutBlock item) {
		// handle this change, removing one destination and replacing it by another
		nl.gallafen.train.model.TrainRoute route = getType();
		if (route.usesRouteFor(item)) {
			// A block that was reached is replaced by the rerouted version of the route. Routes
			// that do not use the block are left unchanged.
			setType(route.rerouteFor(item));
		}
	}

    void routeControllerChanged(nl.gallafen.train.model.BlockController2 controller) {
		// handle this change, removing one destination and replacing it by another
		nl.gallafen.train.model.TrainRoute route = getType();
		if (route.usesRouteForEnd(controller)) {
			// A changed end controller is handled the same way through the end-specific reroute.
			setType(route.rerouteForEnd(controller));
		}
	}

    @Override
    public void reset() {
		// Both listener sets are cleared before the base reset, so no stale reroute runs on a
		// reset accessory.
		blockTracker.clear();
		controllers.clear();
		super.reset();
    }

    /**
	 * Sets the value of the specified property, the property type and value type should match.
	 * @param property the property to apply
	 * @param newValue the property value
	 */
	@Override
	protected void notifyPropertyChanged(nl.gallafen.train.model.Property property, Object newValue) {
		// Every property arriving here is cast to SequenceProperty.
		propertyChanged((nl.gallafen.train.model.SequenceProperty) property, newValue);
	}
}
