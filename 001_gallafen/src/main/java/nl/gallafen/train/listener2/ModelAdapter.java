package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.ModelData;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Owner;
import nl.gallafen.train.model.PropertyData;

/**
 * Empty defaults for decoder callbacks.
 */
public class ModelAdapter
implements ModelListener
{
	@Override
	public void onDeleted(Decoder d) {}

	@Override
	public void onCreated(Decoder d) {}

	@Override
	public void onReset(Decoder d) {}

	@Override
	public void onOwnerChanged(Decoder d, Owner owner) {}

	@Override
	public void onSpeedChanged(Decoder d, float speed) {}

	@Override
	public void onTargetChanged(Decoder d, float target) {}
	
	@Override
	public void onFunctionChanged(Decoder d, Direction direction) {}

	@Override
	public void onFeatureChanged(Decoder d, Feature feature) {}
	
	/**
	 * This overload takes PropertyData, and the generic forwarding below targets it.
	 */
	@Override
	public void onEvent(Decoder d, PropertyData e, Object l) {}
	
	public void onEvent(Decoder d, ModelData e, Object l) {}
	
	public void onEvent(Decoder d) {}

	@Override
	public void dispatch(Item2 element, PropertyKind data, Object o)
	{
		// The data must be PropertyData, or the cast throws ClassCastException; the call reaches the
		// PropertyData overload declared by the interface.
		onEvent((Decoder) element, (PropertyData) data, o);
	}

	@Override
	public void dispatch(Item2 element)
	{
		onEvent((Decoder) element);
	}
}
