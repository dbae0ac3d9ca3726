package nl.gallafen.train.events;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.TrainEndpointSet;

/**
 * Every typed train callback is a no-op; the generic change callbacks are routed to onTrainEvent
 * and onTrainReset with casts.
 */
public abstract class TrainEventAdapter implements
		TrainEventListener {
	/**
	 * {@inheritDoc}
	 */
	public void onTrainStop(Block2 track) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainStart(Block2 track, TrainEndpointSet train) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainMove(Block2 track, ActiveTrainSet touch) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainStatus(Block2 track, Train2 value) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainSpeed(Block2 track, TwinSwitchable value) {
	}

	/**
	 * Receives forwarded property changes through valueChanged.
	 */
	public void onTrainEvent(Block2 track, ElementProperty property,
			Object value) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainBrake(Block2 track, TrackSide touch, PackedAspect arrival) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainBrakeSet(Block2 track, TrackSide touch) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onTrainLoad(Block2 track, Direction load) {
	}

	/**
	 * Receives plain changes forwarded by disposed.
	 */
	public void onTrainReset(Block2 track) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags property,
			Object value) {
		// Throws ClassCastException unless the source is a Block2 and the property is an
		// ElementProperty.
		onTrainEvent((Block2) source, (ElementProperty) property, value);
	}

	@Override
	public void disposed(Configurable source) {
		// A plain change becomes a reset, so overriding onTrainReset also catches every disposed call.
		onTrainReset((Block2) source);
	}
}
