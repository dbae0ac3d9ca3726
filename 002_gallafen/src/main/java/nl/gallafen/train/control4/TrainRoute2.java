/*
 * Extends a train route by watching the blocks and stations its items refer to. Whenever the items
 * property changes, two trackers compare the accessory and state views. Their listeners call back
 * when a watched block or station changes, so the route swaps in updated items. close releases
 * both trackers before the route itself.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrainProperty;

public final class TrainRoute2 extends TrainRoute {
	private static final Logger LOG = Logger.getLogger(TrainRoute2.class.getName());
	
	private final BlockTracker blockTracker = new BlockTracker(new TrainRouteListener(this));
	private final ReversibleAdapter stationTracker = new ReversibleAdapter(new TrainRouteListener2(this));
	
	public TrainRoute2(String name, String label, boolean elevation) {
		super(name, label, elevation);
	}
	
	protected void onPropertyChanged(TrainProperty property, Object value) {
		if(property == TrainProperty.ITEMS) {
			// The trackers are updated before the superclass handles the event, and null is passed
			// as their third argument.
			logChanges((TrainRouteItems) value, getItems());
		}
		super.onEvent(property, value);
	}
	
	private void logChanges(TrainRouteItems items, TrainRouteItems updated) {
		if(blockTracker.changed(items.accessoryView(), updated.accessoryView(), null)) {
			if(LOG.isLoggable(Level.FINER)) {
				LOG.finer("Blocks changed for train route " + getName());
			}
		}
		if(stationTracker.changed(items.stateView(), updated.stateView(), null)) {
			if(LOG.isLoggable(Level.FINER)) {
				LOG.finer("Stations changed for train route " + getName());
			}
		}
	}
	
	void onSignalChanged(Block2 block) {
		final TrainRouteItems items = getItems();
		final TrainRouteItems updated = items.withTargetAt(block);
		// Items are replaced only when withTargetAt returns a different object; the same instance
		// means nothing changed, and setItems is skipped.
		if(items != updated) {
			setItems(updated);
		}
	}
	
	void onSwitchChanged(StationData station) {
		final TrainRouteItems items = getItems();
		final TrainRouteItems updated = items.withLocationAt(station);
		if(items != updated) {
			setItems(updated);
		}
	}
	
	@Override
	protected void onEvent(StateFlags property, Object state) {
		// Every property is cast to TrainProperty, so all events pass through onPropertyChanged.
		onPropertyChanged((TrainProperty) property, state);
	}

	@Override
	public void close() {
		blockTracker.close();
		stationTracker.close();
		super.close();
	}
}
