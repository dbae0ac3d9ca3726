/*
 * Adds to BaseListener one callback for a removed PartSource.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.PartSource;

public abstract interface LocoListener
extends BaseListener
{
	void onRemoved(PartSource p);
}
