/*
 * Tracks one locomotive, its train and that train's controlling block, keeping one listener
 * registered on each. Setting the locomotive cascades: the train comes from getTrain3, and the
 * block comes from the train's block reservation. Each step fires its own change hook only when
 * the reference actually differs. Fields and listener registrations change under the instance
 * monitor; the change hooks are fired after the monitor is released and run on the Swing event
 * dispatch thread.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.events.ModelHolder;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

public class SwingTrainController implements ModelHolder {

	private DecoderLocomotive locomotive;
	private Train2 train;
	private Block2 segment;

	/**
	 * Each listener is built once per controller and moved between models by the setters, so each
	 * is registered on at most the object held in the matching field.
	 */
	private final TrackListener2 trainListener;
	private final BogieListener vehicleListener;
	private final TrainEventListener segmentListener;

	/**
	 * The gate goes only to the locomotive listener, which uses it to filter track-enter events.
	 */
	public SwingTrainController(ThrottleGate filter) {

		this.trainListener = new TrainEventForwarder(this, filter);
		this.vehicleListener = new SwingVehicleListener(this);
		this.segmentListener = new SwingSegmentListener(this);
	}

	/**
	 * Detaches all three listeners and clears the fields without firing any change hook, unlike
	 * setLocomotive(null).
	 */
	@Override
	public synchronized void reset() {
		if (this.locomotive != null) {
			this.locomotive.removeListener(trainListener);
			this.locomotive = null;
		}
		if (this.train != null) {
			this.train.removeListener(vehicleListener);
			this.train = null;
		}
		if (this.segment != null) {
			this.segment.removeListener(segmentListener);
			this.segment = null;
		}
	}

	// Locomotive

	@Override
	public final synchronized DecoderLocomotive getTrack() {
		return this.locomotive;
	}

	public final void setLocomotive(final DecoderLocomotive locomotive) {
		final boolean modelChanged;
		synchronized (this) {
			// The comparison is by reference, so passing the locomotive already held does nothing,
			// not even a refresh of its train.
			if (this.locomotive != locomotive) {
				if (this.locomotive != null)
					this.locomotive.removeListener(trainListener);
				this.locomotive = locomotive;
				if (locomotive != null)
					locomotive.addListener(trainListener);
				modelChanged = true;
			} else
				modelChanged = false;
		}
		// Example: switching from locomotive A to B while both report the same train fires
		// onLocomotiveChanged for B. setTrain then sees the same train and fires nothing, so the
		// block stays as it was.
		if (modelChanged) {
			// The hook is fired with the argument, not the field, and outside the monitor, so a
			// hook that runs inline on the EDT does not run while this object is locked.
			fireLocomotiveChanged(locomotive);
			setTrain(locomotive != null ? locomotive.getTrain3() : null);
		}
	}

	// Train

	public final synchronized Train2 getTrain() {
		return train;
	}

	public final void setTrain(final Train2 train) {
		boolean changed = false;
		synchronized (this) {
			if (this.train != train) {
				if (this.train != null)
					this.train.removeListener(vehicleListener);
				this.train = train;
				if (train != null) {
					train.addListener(vehicleListener);
				}
				changed = true;
			}
		}
		if (changed) {
			fireTrainChanged(train);
			// A null train clears the block as well, so setTrain(null) leaves no listener on any
			// block.
			if (train != null)
				setSegment(train.getBlockReservation().getControl());
			else
				setSegment((Block2) null);
		}
	}

	// Segment

	@Override
	public final synchronized Block2 getSchedule() {
		return segment;
	}

	/**
	 * Package-private so the train listener can move the block when the reservation changes. It
	 * may be called off the EDT, because fireSegmentChanged does the thread hand-off.
	 */
	final void setSegment(final Block2 segment) {
		boolean changed = false;
		synchronized (this) {
			if (this.segment != segment) {
				if (this.segment != null)
					this.segment.removeListener(segmentListener);
				this.segment = segment;
				if (segment != null)
					segment.addListener(segmentListener);
				changed = true;
			}
		}
		if (changed) {
			fireSegmentChanged(segment);
		}
	}

	public final void fireLocomotiveChanged(DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveChanged(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveChanged(locomotive));
	}

	/**
	 * Unlike the other two fire methods, this one is not final, so a subclass can change how train
	 * changes are delivered.
	 */
	public void fireTrainChanged(Train2 train) {
		if (SwingUtilities.isEventDispatchThread())
			onTrainChanged(train);
		else
			SwingUtilities.invokeLater(() -> onTrainChanged(train));
	}

	public final void fireSegmentChanged(Block2 segment) {
		if (SwingUtilities.isEventDispatchThread())
			onSegmentChanged(segment);
		else
			SwingUtilities.invokeLater(() -> onSegmentChanged(segment));
	}

	/**
	 * Empty hooks for subclasses; the fire methods and the three package listeners call them on
	 * the EDT.
	 */
	protected void onLocomotiveChanged(DecoderLocomotive locomotive) {
	}

	protected void onLocomotiveAdded(DecoderLocomotive locomotive) {
	}

	protected void onLocomotiveRemoved(DecoderLocomotive locomotive) {
	}

	protected void onLocomotiveMoved(DecoderLocomotive locomotive) {
	}

	protected void onLocomotiveStopped(DecoderLocomotive locomotive) {
	}

	protected void onLocomotiveReversed(DecoderLocomotive locomotive) {
	}

	protected void onLocomotiveLevel(DecoderLocomotive locomotive, int level) {
	}

	protected void onLocomotiveEvent(DecoderLocomotive locomotive, Attribute property) {
	}

	protected void onTrainChanged(Train2 train) {
	}

	protected void onTrainEvent(Train2 train, TrainProperty2 property) {
	}

	protected void onTrainStatus(Train2 train, InfoKind detail) {
	}

	protected void onSegmentChanged(Block2 segment) {
	}

	protected void onSegmentEvent(Block2 segment, ElementProperty property) {
	}

	protected void onSegmentStatus(Block2 segment, ActiveTrainSet entity) {
	}

	protected void onSegmentSignal(Block2 segment, TrackSide side) {
	}

	protected void onSegmentRemoved(Block2 segment) {
	}
}
