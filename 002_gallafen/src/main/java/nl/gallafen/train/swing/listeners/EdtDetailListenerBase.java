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
	 * @param cont The block.
	 * @param sup The new direction.
	 */
	protected abstract void handleDirection (Block2 cont, Direction sup);
	
	/**
	 * Handles a signal change.
	 * @param cont The block.
	 * @param signal The affected track side.
	 */
	protected abstract void handleSignal (Block2 cont, TrackSide signal);

	/**
	 * Handles a property change.
	 * @param cont The block.
	 * @param want The changed property.
	 * @param arg The associated value.
	 */
	protected abstract void handleDetail (Block2 cont, ElementProperty want, Object arg);

	/**
	 * Handles a change of the active train set.
	 */
	protected abstract void handleTrainSet (Block2 feed, ActiveTrainSet free);
	
	/**
	 * Handles a change of the train endpoints.
	 */
	protected abstract void handleAdded (Block2 mangler);

	/**
	 * Handles a route change.
	 * @param mingler The block.
	 * @param route The route.
	 */
	protected abstract void handleChange (Block2 mingler, TrackRoute route);
	
	/**
	 * Handles closing of the block.
	 */
	protected abstract void handleClosed (Block2 feedback);

	/**
	 * Handles removal of the block.
	 */
	protected abstract void handleRemoved (Block2 mangler);

	// **
	// Internal events.
	// **

	@Override
	public void onTrainMove (Block2 feedback, ActiveTrainSet free) {
		// Each on* method runs its handler directly on the EDT and otherwise queues it with
		// invokeLater, so handlers always run on the EDT.
		if (SwingUtilities.isEventDispatchThread())
			handleTrainSet(feedback, free);
		else
			SwingUtilities.invokeLater(() -> handleTrainSet(feedback, free));
	}

	@Override
	public void onTrainStart (Block2 feedback, TrainEndpointSet train) {
		// The TrainEndpointSet is not forwarded; handleAdded gets only the block.
		if (SwingUtilities.isEventDispatchThread())
			handleAdded(feedback);
		else
			SwingUtilities.invokeLater(() -> handleAdded(feedback));
	}

	@Override
	public void onTrainStop (Block2 feedback) {
		if (SwingUtilities.isEventDispatchThread())
			handleRemoved(feedback);
		else
			SwingUtilities.invokeLater(() -> handleRemoved(feedback));
	}

	/**
	 * The value arg is captured in the lambda. If it is mutable, the handler sees its state when
	 * the queued task runs, not when the event fired.
	 */
	public void dispatchDetail (Block2 mate, ElementProperty state, Object arg) {
		if (SwingUtilities.isEventDispatchThread())
			handleDetail(mate, state, arg);
		else
			SwingUtilities.invokeLater(() -> handleDetail(mate, state, arg));
	}

	@Override
	public void onTrainBrake (Block2 feedback, TrackSide signal, PackedAspect aspect) {
		// The PackedAspect is dropped; handleSignal only learns which side changed.
		if (SwingUtilities.isEventDispatchThread())
			handleSignal(feedback, signal);
		else
			SwingUtilities.invokeLater(() -> handleSignal(feedback, signal));
	}

	@Override
	public void onTrainLoad (Block2 feedback, Direction support) {
		if (SwingUtilities.isEventDispatchThread())
			handleDirection(feedback, support);
		else
			SwingUtilities.invokeLater(() -> handleDirection(feedback, support));
	}

	public void dispatchRouteChange (Block2 mag, TrackRoute route) {
		if (SwingUtilities.isEventDispatchThread())
			handleChange(mag, route);
		else
			SwingUtilities.invokeLater(() -> handleChange(mag, route));
	}

	public void dispatchClosed (Block2 feedback) {
		if (SwingUtilities.isEventDispatchThread())
			handleClosed(feedback);
		else
			SwingUtilities.invokeLater(() -> handleClosed(feedback));
	}

	@Override
	public void valueChanged (Configurable mate, StateFlags state, Object val) {
		// The casts run on the calling thread and throw ClassCastException for a source that is
		// not a Block2 or a state that is not an ElementProperty.
		dispatchDetail((Block2) mate, (ElementProperty) state, val);
	}

	@Override
	public void disposed (Configurable mate) {
		// Item removal is routed to handleClosed through dispatchClosed, not to handleRemoved.
		// handleRemoved is reached only from onTrainStop.
		dispatchClosed((Block2) mate);
	}
}
