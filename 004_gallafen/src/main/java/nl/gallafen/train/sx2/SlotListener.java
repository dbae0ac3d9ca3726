/*
 * Forwards locomotive property changes from the registry to the controller so that its slot table
 * follows them. A decoder change goes to writeDecoder. A change of either the address or the
 * second address goes to changeAddress, together with the new value and the locomotive's address
 * as read when the event arrives. All other properties are ignored.
 */
package nl.gallafen.train.sx2;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.decoder.DecoderSpec;

class SlotListener extends FunctionListenerAdapter {

	final Sx2Controller control;

	SlotListener(Sx2Controller control) {
		this.control = control;
	}

	@Override
	public void onLocoPropertyChanged(LocomotiveRegistry source, Locomotive2 loc,
			LocomotiveProperty2 property, Object newValue) {
		switch (property) {
		case DECODER: {
			DecoderSpec newDecoder = (DecoderSpec) newValue;
			control.writeDecoder(loc, newDecoder);
			break;
		}
		case ADDRESS: {
			// The new value arrives as an Object and is unboxed through Number, so any numeric
			// wrapper type is accepted.
			int newAddress = ((Number) newValue).intValue();
			control.changeAddress(loc, newAddress, loc.getAddress());
			break;
		}
		case SECOND_ADDRESS: {
			int newAddress = ((Number) newValue).intValue();
			control.changeAddress(loc, newAddress, loc.getAddress());
			break;
		}
		}
	}

}
