package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;

/** 
 * Block listener base that runs its handlers on the EDT.
 */
public abstract class EdtDetailListenerBase implements TrainEventListener {

	// Abstract handlers
	// -----------------

	/**
	 * Handles a direction change.
	 * @param block The block.
	 * @param direction The new direction.
	 */
	protected abstract void handleDirection (Block2 block, Direction direction);
	
	/**
	 * Handles a signal change.
	 * @param block The block.
	 * @param side The affected track side.
	 */
	protected abstract void handleSignal (Block2 block, TrackSide side);

	/**
	 * Handles a property change.
	 * @param block The block.
	 * @param property The changed property.
	 * @param value The associated value.
	 */
	protected abstract void handleDetail (Block2 block, ElementProperty property, Object value);

	/**
	 * Handles a change of the active train set.
	 */
	protected abstract void handleTrainSet (Block2 block, ActiveTrainSet trains);
	
	/**
	 * Handles a change of the train endpoints.
	 */
	protected abstract void handleAdded (Block2 block);

	/**
	 * Handles a route change.
	 * @param block The block.
	 * @param route The route.
	 */
	protected abstract void handleChange (Block2 block, TrackRoute route);
	
	/**
	 * Handles closing of the block.
	 */
	protected abstract void handleClosed (Block2 block);

	/**
	 * Handles removal of the block.
	 */
	protected abstract void handleRemoved (Block2 block);

	// **
	// Internal events.
	// **

	@Override
	public void onTrainMove (Block2 block, ActiveTrainSet trains) {
		// Each on* method runs its handler directly on the EDT and otherwise queues it with
		// invokeLater, so handlers always run on the EDT.
		if (SwingUtilities.isEventDispatchThread())
			handleTrainSet(block, trains);
		else
			SwingUtilities.invokeLater(() -> handleTrainSet(block, trains));
	}

	@Override
	public void onTrainStart (Block2 block, TrainEndpointSet train) {
		// The TrainEndpointSet is not forwarded; handleAdded gets only the block.
		if (SwingUtilities.isEventDispatchThread())
			handleAdded(block);
		else
			SwingUtilities.invokeLater(() -> handleAdded(block));
	}

	@Override
	public void onTrainStop (Block2 block) {
		if (SwingUtilities.isEventDispatchThread())
			handleRemoved(block);
		else
			SwingUtilities.invokeLater(() -> handleRemoved(block));
	}

	/**
	 * The value is captured in the lambda. If it is mutable, the handler sees its state when
	 * the queued task runs, not when the event fired.
	 */
	public void dispatchDetail (Block2 block, ElementProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			handleDetail(block, property, value);
		else
			SwingUtilities.invokeLater(() -> handleDetail(block, property, value));
	}

	@Override
	public void onTrainBrake (Block2 block, TrackSide side, PackedAspect aspect) {
		// The PackedAspect is dropped; handleSignal only learns which side changed.
		if (SwingUtilities.isEventDispatchThread())
			handleSignal(block, side);
		else
			SwingUtilities.invokeLater(() -> handleSignal(block, side));
	}

	@Override
	public void onTrainLoad (Block2 block, Direction direction) {
		if (SwingUtilities.isEventDispatchThread())
			handleDirection(block, direction);
		else
			SwingUtilities.invokeLater(() -> handleDirection(block, direction));
	}

	public void dispatchRouteChange (Block2 block, TrackRoute route) {
		if (SwingUtilities.isEventDispatchThread())
			handleChange(block, route);
		else
			SwingUtilities.invokeLater(() -> handleChange(block, route));
	}

	public void dispatchClosed (Block2 block) {
		if (SwingUtilities.isEventDispatchThread())
			handleClosed(block);
		else
			SwingUtilities.invokeLater(() -> handleClosed(block));
	}

	@Override
	public void valueChanged (Configurable source, StateFlags property, Object value) {
		// The casts run on the calling thread and throw ClassCastException for a source that is
		// not a Block2 or a state that is not an ElementProperty.
		dispatchDetail((Block2) source, (ElementProperty) property, value);
	}

	@Override
	public void disposed (Configurable source) {
		// Item removal is routed to handleClosed through dispatchClosed, not to handleRemoved.
		// handleRemoved is reached only from onTrainStop.
		dispatchClosed((Block2) source);
	}
}
