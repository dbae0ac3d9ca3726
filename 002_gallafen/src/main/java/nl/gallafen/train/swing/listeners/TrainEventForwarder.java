/*
 * Listens to the controller's current locomotive and turns its callbacks into controller updates
 * and hook calls. Disposal and train changes alter the controller's state directly on the
 * reporting thread. The other callbacks run inline on the Swing event dispatch thread or are
 * posted to it. The gate limits which track-enter events are forwarded, and range reports are
 * dropped.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.StateFlags;

class TrainEventForwarder implements TrackListener2 {

	final SwingTrainController controller;
	/**
	 * Consulted only in onTrackEnter.
	 */
	final ThrottleGate feeder;

	TrainEventForwarder(SwingTrainController controller, ThrottleGate feeder) {
		this.controller = controller;
		this.feeder = feeder;
	}

	/**
	 * Identity check: disposing a locomotive other than the current one changes nothing. Disposing
	 * the current one clears it, which in turn clears the train and block and fires their change
	 * hooks.
	 */
	public void removeLocomotive(DecoderLocomotive locomotive) {
		if (controller.getTrack() == locomotive)
			controller.setLocomotive((DecoderLocomotive) null);
	}

	public void forwardLocomotiveAdded(final DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onLocomotiveAdded(locomotive);
		else
			SwingUtilities.invokeLater(() -> controller.onLocomotiveAdded(locomotive));
	}

	@Override
	public void onTrackEnter(final DecoderLocomotive locomotive) {
		// Only locomotives the gate accepts are forwarded; the rest are dropped without notice.
		if (feeder.accepts(locomotive)) {
			if (SwingUtilities.isEventDispatchThread())
				controller.onLocomotiveRemoved(locomotive);
			else
				SwingUtilities.invokeLater(() -> controller.onLocomotiveRemoved(locomotive));
		}
	}

	@Override
	public void onTrackLeave(final DecoderLocomotive locomotive) {
	}

	/**
	 * The level is dropped, so the hook receives only the locomotive.
	 */
	public void forwardLocomotiveLevel(final DecoderLocomotive locomotive, final int level) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onLocomotiveStopped(locomotive);
		else
			SwingUtilities.invokeLater(() -> controller.onLocomotiveStopped(locomotive));
	}

	public void forwardLocomotiveEvent(final DecoderLocomotive locomotive, final Attribute property, final Object value) {
		// The train is updated before the event hook is posted, so onTrainChanged and
		// onSegmentChanged run before onLocomotiveEvent. On the EDT they run inline first; off it
		// they are queued first, and invokeLater keeps posting order.
		if (property == Attribute.TRAIN)
			controller.setTrain(locomotive.getTrain3());

		if (SwingUtilities.isEventDispatchThread())
			controller.onLocomotiveEvent(locomotive, property);
		else
			SwingUtilities.invokeLater(() -> controller.onLocomotiveEvent(locomotive, property));
	}

	/**
	 * The speed is dropped, so onLocomotiveMoved gets only the locomotive.
	 */
	@Override
	public void onTrackSpeed(final DecoderLocomotive locomotive, final float speed) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onLocomotiveMoved(locomotive);
		else
			SwingUtilities.invokeLater(() -> controller.onLocomotiveMoved(locomotive));
	}

	/**
	 * The direction is dropped, so the hook receives only the locomotive.
	 */
	public void forwardLocomotiveStatus(final DecoderLocomotive locomotive, final Direction2 direction) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onLocomotiveReversed(locomotive);
		else
			SwingUtilities.invokeLater(() -> controller.onLocomotiveReversed(locomotive));
	}

	/**
	 * The index is passed on as the level argument of onLocomotiveLevel.
	 */
	public void forwardLocomotiveIndex(final DecoderLocomotive locomotive, final int index) {
		if (SwingUtilities.isEventDispatchThread())
			controller.onLocomotiveLevel(locomotive, index);
		else
			SwingUtilities.invokeLater(() -> controller.onLocomotiveLevel(locomotive, index));
	}

	/**
	 * Range reports from onRange end here, so the max and min values reach no hook.
	 */
	public void ignoreLocomotiveRange(final DecoderLocomotive locomotive, final int max, final int min) {
	}

	@Override
	public void valueChanged(Configurable element, StateFlags property, Object value) {
		// Throws ClassCastException unless the element is a DecoderLocomotive and the flags an
		// Attribute.
		forwardLocomotiveEvent((DecoderLocomotive) element, (Attribute) property, value);
	}

	@Override
	public void disposed(Configurable element) {
		removeLocomotive((DecoderLocomotive) element);
	}

	@Override
	public void onRange(Locomotive locomotive, int max, int min) {
		ignoreLocomotiveRange((DecoderLocomotive) locomotive, max, min);
	}

	@Override
	public void onCount(Locomotive locomotive, int index) {
		forwardLocomotiveIndex((DecoderLocomotive) locomotive, index);
	}

	@Override
	public void onChange(Locomotive locomotive, Direction2 direction) {
		forwardLocomotiveStatus((DecoderLocomotive) locomotive, direction);
	}

	@Override
	public void onLevel(Locomotive locomotive, int level) {
		forwardLocomotiveLevel((DecoderLocomotive) locomotive, level);
	}

	@Override
	public void onOpen(Locomotive locomotive) {
		forwardLocomotiveAdded((DecoderLocomotive) locomotive);
	}
}
