package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.BlockListenerAdapter;
import nl.gallafen.train.listener2.LocationListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationTag;
import nl.gallafen.train.model.PropertyKind;

/**
 * Any change of the selected car leads to a deferred refresh of the editor; a disposed car is
 * checked against the list again.
 */
class CarLocationHandler extends BlockListenerAdapter implements LocationListener {
	final CarListDialog owner;

	CarLocationHandler (CarListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationMoved (Location location) {
		owner.updateLater();
	}

	@Override
	public void onLocationEntered (Location location) {
		owner.updateLater();
	}

	@Override
	public void onLocationIdled (Location location) {
		owner.updateLater();
	}

	@Override
	public void onLocationTagChanged (Location location, LocationTag info) {
		owner.updateLater();
	}

	@Override
	public void onLocationFloatChanged (Location location, float value) {
		owner.updateLater();
	}

	@Override
	public void onLocationLaneControlChanged (Location location, LaneControl info) {
		owner.updateLater();
	}

	@Override
	public void onLocationAttributeChanged (Location location, Attribute info, Object value) {
		owner.updateLater();
	}

	@Override
	public void dispatch (Item2 item, PropertyKind kind, Object value) {
		// The kind and value are ignored; every change gives the same update.
		owner.updateLater();
	}

	@Override
	public void dispatch (Item2 item) {
		owner.validateCurrent();
	}
}
