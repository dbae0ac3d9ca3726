/*
 * Relays events from the block that a SwingTrainController currently watches into that
 * controller's segment hooks. Each hook runs inline when the event arrives on the Swing event
 * dispatch thread, and is otherwise queued with invokeLater. The controller adds this listener in
 * setSegment and removes it when the block is replaced or reset. The property value, the aspect
 * and the endpoint set are not passed on.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainEndpointSet;

class SwingSegmentListener extends TrainEventAdapter {

	/**
	 * The controller's segment hooks are protected, so this class can call them only because both
	 * classes share this package.
	 */
	final SwingTrainController controller;

	SwingSegmentListener(SwingTrainController controller) {
		this.controller = controller;
	}

	@Override
	public void onTrainEvent(final Block2 segment, final ElementProperty property, Object value) {
		// A queued hook receives the block that raised the event, which may no longer be the
		// controller's current block by the time the hook runs.
		if (SwingUtilities.isEventDispatchThread())
			controller.onSegmentEvent(segment, property);
		else
			SwingUtilities.invokeLater(() -> controller.onSegmentEvent(segment, property));
	}

	@Override
	public void onTrainMove(final Block2 segment, final ActiveTrainSet status) {
		// The status set is passed on as given, together with the block.
		if (SwingUtilities.isEventDispatchThread())
			controller.onSegmentStatus(segment, status);
		else
			SwingUtilities.invokeLater(() -> controller.onSegmentStatus(segment, status));
	}

	@Override
	public void onTrainBrake(final Block2 segment, final TrackSide side, final PackedAspect aspect) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onSegmentSignal(segment, side);
		else
			SwingUtilities.invokeLater(() -> controller.onSegmentSignal(segment, side));
	}

	/**
	 * The endpoint set is dropped, so onSegmentRemoved receives only the block.
	 */
	@Override
	public void onTrainStart(final Block2 segment, TrainEndpointSet entity) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onSegmentRemoved(segment);
		else
			SwingUtilities.invokeLater(() -> controller.onSegmentRemoved(segment));
	}

	/**
	 * Throws ClassCastException unless the element is a Block2 and the flags an ElementProperty.
	 */
	@Override
	public void valueChanged(Configurable element, StateFlags property, Object value) {
		onTrainEvent((Block2) element, (ElementProperty) property, value);
	}
}
