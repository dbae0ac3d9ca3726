/*
 * Callbacks for a Decoder: creation, deletion, reset, owner change, speed and target as floats,
 * direction and feature changes, and a generic event with PropertyData and an untyped value, which
 * ModelAdapter's dispatch calls.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Feature;
import nl.gallafen.train.model.Owner;
import nl.gallafen.train.model.PropertyData;

public abstract interface ModelListener
extends BaseListener
{
	void onDeleted(Decoder d);

	void onCreated(Decoder d);

	void onReset(Decoder d);

	void onOwnerChanged(Decoder d, Owner owner);

	void onSpeedChanged(Decoder d, float speed);

	void onTargetChanged(Decoder d, float target);
	
	void onFunctionChanged(Decoder d, Direction direction);

	void onFeatureChanged(Decoder d, Feature feature);
	
	void onEvent(Decoder d, PropertyData e, Object l);
}
