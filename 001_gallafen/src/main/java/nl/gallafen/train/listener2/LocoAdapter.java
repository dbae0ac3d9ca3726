/*
 * Narrows dispatch calls to PartSource overloads of onEvent; the three-argument form also casts
 * the data to TrainData, and a wrong type throws ClassCastException. Those overloads and onRemoved
 * are empty for subclasses.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.TrainData;

public class LocoAdapter
implements LocoListener
{
	@Override
	public void onRemoved(PartSource p)
	{}

	public void onEvent(PartSource p, TrainData e, Object o)
	{}

	public void onEvent(PartSource p)
	{}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		onEvent((PartSource) element, (TrainData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((PartSource) element);
	}
}
