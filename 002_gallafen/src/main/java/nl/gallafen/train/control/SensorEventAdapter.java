package nl.gallafen.train.control;

import nl.gallafen.train.events.BaseTrainListener;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

/**
 * Turns sensor events into address firing on the bridge.
 */
class SensorEventAdapter extends BaseTrainListener {

	final TrainEventBridge owner;

	SensorEventAdapter(TrainEventBridge owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(LocomotiveFactory loc, DecoderLocomotive sender, Attribute attr, Object value) {
		// Only address changes are forwarded; the value must be an AddressList chain.
		if (attr == Attribute.ADDRESS) {
			owner.fireAddressRange(sender, (AddressList) value);
		}
	}

	@Override
	public void onStart(LocomotiveFactory loc, DecoderLocomotive sender) {
		owner.fireAllAddresses(sender);
	}

}
