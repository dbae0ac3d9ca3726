/*
 * Relays a locomotive's removal from the registry to the controller, which frees it by sending
 * speed 0 to an unused address.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.events.FunctionListenerAdapter;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveRegistry;

// forwards registry events to the controller
class LocomotiveEventListener extends FunctionListenerAdapter
{
	final CanLocomotive owner;

	LocomotiveEventListener( CanLocomotive owner )
	{
		this.owner = owner;
	}

	@Override
	public void onLocoRemoved( LocomotiveRegistry manager, Locomotive2 locomotive )
	{
		owner.releaseLocomotive( locomotive );
	}
}
