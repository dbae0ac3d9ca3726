package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * Any change of the selected route leads to a deferred refresh of the editor; a removed route is
 * checked against the list again.
 */
class CarPropertiesHandler implements RouteEventListener {
	final RouteListDialog owner;

	CarPropertiesHandler (RouteListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onRouteSet (LayoutModel r, Sensor a) {
		owner.updateLater();
	}

	@Override
	public void onRouteCleared (LayoutModel r, Sensor a) {
		owner.updateLater();
	}

	@Override
	public void onRouteCreated (LayoutModel r) {
		// a new route is not the one being edited
	}

	@Override
	public void onRouteUpdated (LayoutModel r, Sensor a, PropertyKey key, Object val) {
		// The key and value are ignored; every change gives the same update.
		owner.updateLater();
	}

	@Override
	public void onRouteRemoved (LayoutModel r) {
		owner.validateCurrent();
	}
}
