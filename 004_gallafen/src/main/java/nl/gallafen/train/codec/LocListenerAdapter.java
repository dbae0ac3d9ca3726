package nl.gallafen.train.codec;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * Passes changes of the layout's locomotives on to the ECoS.
 * The value of a property change is the value before the change.
 */
final class LocListenerAdapter extends FunctionListenerAdapter {
	private final EcosSyncConnection connection;

	LocListenerAdapter(EcosSyncConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onLocoAdded(LocomotiveRegistry registry, Locomotive2 loco) {
		connection.refreshLocs();
	}

	@Override
	public void onLocoRemoved(LocomotiveRegistry registry, Locomotive2 loco) {
		connection.refreshLocs();
	}

	@Override
	public void onRegistryChanged(LocomotiveRegistry registry) {
		connection.refreshLocs();
	}

	@Override
	public void onLocoPropertyChanged(LocomotiveRegistry registry, Locomotive2 loco, LocomotiveProperty2 property, Object value) {
		if (property == LocomotiveProperty2.NAME) {
			connection.renameLoc((String) value, loco);
		}
		else {
			connection.onLocProperty(loco, property, value);
		}
	}
}
