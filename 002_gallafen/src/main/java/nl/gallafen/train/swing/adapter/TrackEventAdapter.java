/*
 * Relays accessory events from an accessory factory to a track row listener so that a table
 * follows the factory's contents. Single add, remove and property events become single-row calls.
 * A refresh replaces every row at once from the factory's list, and a clear event changes nothing.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.swing.listeners.AbstractAccessoryListener;
import nl.gallafen.train.swing.table.TrackRowListener;

/**
 * Shows only TrainPorts accessories; other TrackElement kinds are ignored on add, remove and
 * property events.
 */
public final class TrackEventAdapter extends AbstractAccessoryListener {

	private final TrackRowListener rowListener;

	public TrackEventAdapter(TrackRowListener rowListener) {
		this.rowListener = rowListener;
	}
	
	/**
	 * Left empty, so the rows stay as they are on a clear event.
	 */
	@Override
	protected void handleAccessoriesCleared(AccessoryFactory2 factory) { }

	@Override
	protected void handleAccessoryAdded(AccessoryFactory2 factory, TrackElement accessory) {
		// The instanceof check guards the cast, which would otherwise throw ClassCastException for
		// other accessory kinds.
		if (accessory instanceof TrainPorts)
			rowListener.addRow((TrainPorts) accessory);
	}

	@Override
	protected void handleAccessoryRemoved(AccessoryFactory2 factory, TrackElement accessory) {
		if (accessory instanceof TrainPorts)
			rowListener.removeRow((TrainPorts) accessory);
	}

	@Override
	protected void handleAccessoriesRefresh(AccessoryFactory2 factory) {
		rowListener.setRows(factory.toList());
	}

	@Override
	protected void handleAccessoryChanged(AccessoryFactory2 factory, TrackElement accessory, ConfigField prop) {
		if (accessory instanceof TrainPorts)
			rowListener.propertyChanged(factory, accessory, prop);
	}
}
