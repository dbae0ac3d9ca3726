/*
 * Empty implementation of every TrainListener callback for a Consist and its PartSource: attach,
 * detach, move and both event forms, for subclasses to override selectively.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.TrainData;

public class TrainAdapter
implements TrainListener
{
	@Override
	public void onAttached(Consist c, PartSource p)
	{}

	@Override
	public void onDetached(Consist c, PartSource p)
	{}

	@Override
	public void onEvent(Consist c)
	{}

	@Override
	public void onEvent(Consist c, PartSource p, TrainData e, Object o)
	{}

	@Override
	public void onMoved(Consist c, PartSource p)
	{}
}
