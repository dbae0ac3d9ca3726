package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control4.Route;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;

/**
 * Forwarder that guarantees Swing event delivery on the event dispatch thread.
 *
 * This adapter forwards LaneListener callbacks to the EDT (Swing Event
 * Dispatch Thread).
 *
 * <p>
 * Subclasses implement the abstract handle* methods. Overriding methods should
 * be quick and must not perform blocking operations because they run on the
 * EDT.
 * </p>
 */
public abstract class EdtDispatchListener implements LaneListener {

	/**
	 * Runs the handler inline when already on the EDT, so the caller sees it finish before
	 * returning; from any other thread it is queued and runs later in posting order.
	 */
	public void dispatch(Turnout lane, LaneProperty property, Object value) {
		if (SwingUtilities.isEventDispatchThread())
			handleEvent(lane, property, value);
		else
			SwingUtilities.invokeLater(() -> handleEvent(lane, property, value));
	}

	/**
	 * Same inline-or-queue rule as the property variant; the lane is captured as given, not
	 * re-read when the queued task runs.
	 */
	public void dispatch(Turnout lane) {
		if (SwingUtilities.isEventDispatchThread())
			handleTrain(lane);
		else
			SwingUtilities.invokeLater(() -> handleTrain(lane));
	}

	@Override
	public void onSideChanged(Turnout lane, TrackSide side) {
		if (SwingUtilities.isEventDispatchThread())
			handleSegment(lane, side);
		else
			SwingUtilities.invokeLater(() -> handleSegment(lane, side));
	}

	/**
	 * The route argument is dropped; handleSignal only receives the lane.
	 */
	@Override
	public void onSegmentChanged(Turnout lane, Route route) {
		if (SwingUtilities.isEventDispatchThread())
			handleSignal(lane);
		else
			SwingUtilities.invokeLater(() -> handleSignal(lane));
	}

	/**
	 * The entity argument is dropped; subclasses must read any current state from the lane itself.
	 */
	@Override
	public void onEntityChanged(Turnout lane, CarPositionList entity) {
		if (SwingUtilities.isEventDispatchThread())
			handleTrack(lane);
		else
			SwingUtilities.invokeLater(() -> handleTrack(lane));
	}

	protected abstract void handleEvent(Turnout lane, LaneProperty property, Object value);

	protected abstract void handleTrain(Turnout lane);

	protected abstract void handleSegment(Turnout lane, TrackSide side);

	protected abstract void handleSignal(Turnout lane);

	protected abstract void handleTrack(Turnout lane);

	/**
	 * Generic entry point; throws ClassCastException unless the item is a Turnout and the flags a
	 * LaneProperty.
	 */
	@Override
	public void valueChanged(Configurable element, StateFlags property, Object value) {
		dispatch((Turnout) element, (LaneProperty) property, value);
	}

	@Override
	public void disposed(Configurable element) {
		dispatch((Turnout) element);
	}

}
