package nl.gallafen.train.codec;

import nl.gallafen.train.events.AbstractSensorListener;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

/**
 * Passes changes of the layout's accessories on to the ECoS.
 * The value of a property change is the value before the change.
 */
final class AccessoryListenerAdapter extends AbstractSensorListener {
	private final EcosSyncConnection connection;

	AccessoryListenerAdapter(EcosSyncConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onEntered(Layout2 layout, Signal accessory) {
		connection.resyncAccessories();
	}

	@Override
	public void onLeft(Layout2 layout, Signal accessory) {
		connection.resyncAccessories();
	}

	@Override
	public void onChanged(Layout2 layout, Signal accessory, ObjectProperty property, Object value) {
		if (property == ObjectProperty.NAME) {
			connection.renameAccessory((String) value, accessory);
		}
		else {
			connection.sendAccessoryChange(accessory, property);
		}
	}
}
