/*
 * Bridges crossing events to the dispatcher. When the ADDRESS property changes, the accessory goes
 * to dispatchAddresses together with the data, cast to a Slot chain. When a crossing starts, all
 * of the accessory's slots go through dispatch. Other properties are ignored.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.AbstractCrossingAdapter;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.CrossingProperty;
import nl.gallafen.train.model.Slot;

class RouteListenerAdapter extends AbstractCrossingAdapter
{
	final TrainEventDispatcher dispatcher;

	RouteListenerAdapter(final TrainEventDispatcher dispatcher)
	{
		this.dispatcher= dispatcher;
	}

	@Override
	public void onCrossingWithData(final CarFactory owner, final Accessory2 accessory, final CrossingProperty property, final Object data)
	{
		if (property==CrossingProperty.ADDRESS)
			this.dispatcher.dispatchAddresses(accessory, (Slot)data);
	}

	@Override
	public void onCrossingStart(final CarFactory owner, final Accessory2 accessory)
	{
		this.dispatcher.dispatch(accessory);
	}
}
