package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.StateFlags;

/**
 * Convenience base class for components that consume TrackListener2 events.
 *
 * Subclasses can override the on* callbacks to react to specific events. This
 * class forwards calls to the corresponding on* methods on the Swing event
 * dispatch thread.
 */
public class SwingTrainAdapter implements TrackListener2 {

	/**
	 * Despite its name this is what onOpen invokes, so onLocomotiveRemoved fires when the model
	 * reports the locomotive opened.
	 */
	public void handleLocomotiveRemoved(final Locomotive2 locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveRemoved(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveRemoved(locomotive));
	}

	/**
	 * Entering a track is reported as onLocomotiveChanged; the leave event has no hook.
	 */
	@Override
	public void onTrackEnter(final Locomotive2 locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveChanged(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveChanged(locomotive));
	}

	@Override
	public void onTrackLeave(final Locomotive2 locomotive) {
	}

	/**
	 * The speed value is not passed on; read it from the locomotive in the hook.
	 */
	@Override
	public void onTrackSpeed(final Locomotive2 locomotive, final float speed) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveSpeed(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveSpeed(locomotive));
	}

	/**
	 * Level and direction values are dropped before the hooks are called.
	 */
	public void handleLocomotiveLevel(final Locomotive2 locomotive, final int index) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveLevel(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveLevel(locomotive));
	}

	public void handleLocomotiveStatus(final Locomotive2 locomotive, final Direction2 direction) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveStatus(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveStatus(locomotive));
	}

	public void handleLocomotiveRoute(final Locomotive2 locomotive, final InfoKind mode) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveRoute(locomotive, mode);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveRoute(locomotive, mode));
	}

	public void handleLocomotiveEvent(final Locomotive2 locomotive, final Attribute property, final Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveEvent(locomotive, property);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveEvent(locomotive, property));
	}

	public void handleLocomotiveIndex(final Locomotive2 locomotive, final int range) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveIndex(locomotive, range);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveIndex(locomotive, range));
	}

	/**
	 * Range updates are accepted and discarded.
	 */
	public void ignoreLocomotiveRange(final Locomotive2 locomotive, final int max, final int min) {
	}

	/**
	 * Reached through dispatch(Item), not through onOpen.
	 */
	public void handleLocomotiveAdded(final Locomotive2 locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveAdded(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveAdded(locomotive));
	}

	/**
	 * No-op hooks; override only the events of interest. Each one runs on the EDT.
	 */
	public void onLocomotiveRemoved(final Locomotive2 locomotive) {
	}

	public void onLocomotiveChanged(final Locomotive2 locomotive) {
	}

	public void onLocomotiveSpeed(final Locomotive2 locomotive) {
	}

	public void onLocomotiveLevel(final Locomotive2 locomotive) {
	}

	public void onLocomotiveStatus(final Locomotive2 locomotive) {
	}

	public void onLocomotiveRoute(final Locomotive2 locomotive, InfoKind detail) {
	}

	public void onLocomotiveIndex(final Locomotive2 locomotive, final int index) {
	}

	public void onLocomotiveEvent(final Locomotive2 locomotive, final Attribute property) {
	}

	public void onLocomotiveAdded(final Locomotive2 locomotive) {
	}

	/**
	 * Throws ClassCastException unless the item is a Locomotive2 and the flags an Attribute.
	 */
	@Override
	public void dispatch(Item element, StateFlags property, Object value) {
		handleLocomotiveEvent((Locomotive2) element, (Attribute) property, value);
	}

	@Override
	public void dispatch(Item element) {
		handleLocomotiveAdded((Locomotive2) element);
	}

	@Override
	public void onRange(Locomotive locomotive, int max, int min) {
		ignoreLocomotiveRange((Locomotive2) locomotive, max, min);
	}

	@Override
	public void onCount(Locomotive locomotive, int index) {
		handleLocomotiveIndex((Locomotive2) locomotive, index);
	}

	@Override
	public void onChange(Locomotive locomotive, Direction2 direction) {
		handleLocomotiveStatus((Locomotive2) locomotive, direction);
	}

	@Override
	public void onLevel(Locomotive locomotive, int level) {
		handleLocomotiveLevel((Locomotive2) locomotive, level);
	}

	@Override
	public void onOpen(Locomotive locomotive) {
		handleLocomotiveRemoved((Locomotive2) locomotive);
	}
}
