/*
 * Adds to BaseListener one callback for a removed StartupEvent.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.StartupEvent;

public abstract interface RemovalListener
extends BaseListener
{
	void onRemoved(StartupEvent event);
}
