/*
 * Callbacks about an ActionProvider: attach and detach with a StartupEvent, opening, and messages
 * carrying a StartupEvent, EventData and an untyped value.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.EventData;
import nl.gallafen.train.model.StartupEvent;

public abstract interface ControllerListener
extends Listener
{
	void onAttached(ActionProvider provider, StartupEvent event);

	void onDetached(ActionProvider provider, StartupEvent event);

	void onOpened(ActionProvider provider);

	void onMessage(ActionProvider provider, StartupEvent event, EventData e, Object o);
}
