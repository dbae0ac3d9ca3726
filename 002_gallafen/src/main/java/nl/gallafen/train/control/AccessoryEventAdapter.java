/*
 * Passes wagon-factory section events to a TrainEventBridge. An address change forwards only the
 * new address chain, and an attach forwards every address on the vehicle's route. The bridge drops
 * vehicles that belong to another controller.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.events.SectionAdapter;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.WagonProperty;

class AccessoryEventAdapter extends SectionAdapter {

	final TrainEventBridge owner;

	AccessoryEventAdapter(TrainEventBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onSectionDetail(WagonFactory sect, TrainVehicle sender, WagonProperty attr, Object value) {
		// Only address changes are forwarded; the value must be an AddressList chain.
		if (attr == WagonProperty.ADDRESS) {
			owner.fireAddressRange(sender, (AddressList) value);
		}
	}

	@Override
	public void onSectionAttach(WagonFactory sect, TrainVehicle sender) {
		owner.fireAllAddresses(sender);
	}

}
