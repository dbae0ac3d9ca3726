/*
 * Bridges layout-object events to the dispatcher. When the ADDRESS property changes, the
 * locomotive goes to dispatchAddresses together with the data, cast to a Slot chain. When an
 * object starts, all of its slots go through dispatch. Other properties are ignored.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.ObjectListenerAdapter;
import nl.gallafen.train.model.LayoutObject;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.model.Slot;

class VehicleListenerAdapter extends ObjectListenerAdapter
{
	final TrainEventDispatcher dispatcher;

	VehicleListenerAdapter(final TrainEventDispatcher dispatcher)
	{
		this.dispatcher= dispatcher;
	}

	@Override
	public void onObjectWithData(final LayoutObject owner, final Locomotive vehicle, final PropertyName property, final Object data)
	{
		if (property==PropertyName.ADDRESS)
			this.dispatcher.dispatchAddresses(vehicle, (Slot)data);
	}

	@Override
	public void onObjectStart(final LayoutObject owner, final Locomotive vehicle)
	{
		this.dispatcher.dispatch(vehicle);
	}
}
