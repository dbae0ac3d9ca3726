package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.EventData;
import nl.gallafen.train.model.StartupEvent;

/**
 * Controller callbacks about attach, detach, open and message.
 */
public abstract interface ControllerListener
extends Listener
{
	void onAttached(ActionProvider c, StartupEvent r);

	void onDetached(ActionProvider n, StartupEvent r);

	void onOpened(ActionProvider s);

	void onMessage(ActionProvider n, StartupEvent r, EventData e, Object o);
}
