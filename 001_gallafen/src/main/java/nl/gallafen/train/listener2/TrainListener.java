/*
 * Callbacks for a Consist: a PartSource attached, detached or moved, a bare event, and an event
 * with TrainData and an untyped value.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.TrainData;

public abstract interface TrainListener
extends Listener
{
	void onAttached(Consist c, PartSource p);

	void onDetached(Consist c, PartSource p);

	void onEvent(Consist c);

	void onEvent(Consist c, PartSource p, TrainData e, Object o);

	void onMoved(Consist c, PartSource p);
}
