package nl.gallafen.train.events;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;

/**
 * Funnels start, stop, move, event and brake into the single abstract onTrainReset.
 */
public abstract class TrainStopAdapter implements
		TrainEventListener {
	/**
	 * {@inheritDoc}
	 */
	public void onTrainStart(Block2 vehicle, TrainEndpointSet component) {
		// The endpoint set is dropped; only the block reaches onTrainReset.
		onTrainReset(vehicle);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainStop(Block2 vehicle) {
		onTrainReset(vehicle);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainMove(Block2 vehicle, ActiveTrainSet component) {
		onTrainReset(vehicle);
	}

	/**
	 * Also reached through valueChanged, so property changes trigger onTrainReset as well.
	 */
	public void onTrainEvent(Block2 vehicle, ElementProperty property,
			Object value) {
		onTrainReset(vehicle);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void onTrainBrake(Block2 vehicle, TrackSide component, PackedAspect state) {
		onTrainReset(vehicle);
	}
	

	/**
	 * Called for every handled train event.
	 */
	public abstract void onTrainReset(Block2 vehicle);

	// The generic property callback is forwarded to the typed one.
	@Override
	public void valueChanged(Configurable source, StateFlags property,
			Object value) {
		// Throws ClassCastException unless the source is a Block2 and the property is an
		// ElementProperty.
		onTrainEvent((Block2) source, (ElementProperty) property, value);
	}
}
