package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.listeners.AbstractAccessoryListener;
import nl.gallafen.train.swing.table.TrackRowListener;

/**
 * Shows only the signals of the accessories; other TrackElement kinds are ignored on add, remove
 * and property events, and a refresh reloads the signals of the factory.
 */
public final class SignalListener extends AbstractAccessoryListener {

	private final TrackRowListener rowListener;

	public SignalListener(TrackRowListener rowListener) {
		this.rowListener = rowListener;
	}

	@Override
	protected void handleAccessoriesCleared(AccessoryFactory2 factory) {
		rowListener.setRows(factory.getSignals());
	}

	@Override
	protected void handleAccessoryAdded(AccessoryFactory2 factory, TrackElement accessory) {
		if (accessory instanceof Locomotive3)
			rowListener.addRow(accessory);
	}

	@Override
	protected void handleAccessoryRemoved(AccessoryFactory2 factory, TrackElement accessory) {
		if (accessory instanceof Locomotive3)
			rowListener.removeRow(accessory);
	}

	@Override
	protected void handleAccessoriesRefresh(AccessoryFactory2 factory) {
		rowListener.setRows(factory.getSignals());
	}

	@Override
	protected void handleAccessoryChanged(AccessoryFactory2 factory, TrackElement accessory, ConfigField prop) {
		if (accessory instanceof Locomotive3)
			rowListener.propertyChanged(factory, accessory, prop);
	}
}
