/*
 * Bridges counter-track events to the dispatcher. When the ADDRESS property changes, the accessory
 * goes to dispatchAddresses together with the data, cast to a Slot chain. When an accessory is
 * attached, all of its slots go through dispatch. Other properties are ignored.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.CounterTrackAdapter;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.CounterTrack;
import nl.gallafen.train.model.Slot;

class SignalListenerAdapter extends CounterTrackAdapter
{
	final TrainEventDispatcher dispatcher;

	SignalListenerAdapter(final TrainEventDispatcher dispatcher)
	{
		this.dispatcher= dispatcher;
	}

	@Override
	public void onEvent(final CounterTrack owner, final Accessories accessory, final AccessoryProperty property, final Object data)
	{
		if (property==AccessoryProperty.ADDRESS)
			this.dispatcher.dispatchAddresses(accessory, (Slot)data);
	}

	@Override
	public void onAttached(final CounterTrack track, final Accessories accessory)
	{
		this.dispatcher.dispatch(accessory);
	}
}
