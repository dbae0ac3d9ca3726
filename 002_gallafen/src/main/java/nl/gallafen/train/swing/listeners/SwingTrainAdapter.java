/*
 * Gives locomotive listeners a concrete base whose on* hooks are all empty, so a subclass
 * overrides only the hooks it needs. Each TrackListener2 callback either does nothing or goes
 * through a handle* method, which runs the matching hook inline on the Swing event dispatch thread
 * or queues it with invokeLater. The generic Locomotive callbacks are cast to DecoderLocomotive
 * first. Several arguments stop at the handle* step, so the hooks receive less than the callbacks
 * do.
 */
package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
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
	 * Invoked from disposed(Configurable), so onLocomotiveRemoved fires when the model
	 * disposes the locomotive.
	 */
	public void handleLocomotiveRemoved(final DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveRemoved(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveRemoved(locomotive));
	}

	/**
	 * Entering a track reaches the hook onLocomotiveChanged.
	 */
	@Override
	public void onTrackEnter(final DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveChanged(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveChanged(locomotive));
	}

	/**
	 * Leaving a track reaches no hook; a subclass has to override this callback itself to react to
	 * it.
	 */
	@Override
	public void onTrackLeave(final DecoderLocomotive locomotive) {
	}

	/**
	 * The speed value is dropped, so onLocomotiveSpeed receives only the locomotive.
	 */
	@Override
	public void onTrackSpeed(final DecoderLocomotive locomotive, final float speed) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveSpeed(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveSpeed(locomotive));
	}

	/**
	 * The level index is dropped, so onLocomotiveLevel receives only the locomotive.
	 */
	public void handleLocomotiveLevel(final DecoderLocomotive locomotive, final int index) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveLevel(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveLevel(locomotive));
	}

	/**
	 * The direction is dropped, so onLocomotiveStatus receives only the locomotive.
	 */
	public void handleLocomotiveStatus(final DecoderLocomotive locomotive, final Direction2 direction) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveStatus(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveStatus(locomotive));
	}

	public void handleLocomotiveRoute(final DecoderLocomotive locomotive, final InfoKind mode) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveRoute(locomotive, mode);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveRoute(locomotive, mode));
	}

	/**
	 * The value is dropped, so onLocomotiveEvent sees which attribute changed but not its new
	 * value.
	 */
	public void handleLocomotiveEvent(final DecoderLocomotive locomotive, final Attribute property, final Object value) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveEvent(locomotive, property);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveEvent(locomotive, property));
	}

	/**
	 * Unlike the level path, the integer survives here: the index from onCount arrives at
	 * onLocomotiveIndex.
	 */
	public void handleLocomotiveIndex(final DecoderLocomotive locomotive, final int range) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveIndex(locomotive, range);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveIndex(locomotive, range));
	}

	/**
	 * Range reports from onRange end here, so no hook ever sees the max and min values.
	 */
	public void ignoreLocomotiveRange(final DecoderLocomotive locomotive, final int max, final int min) {
	}

	/**
	 * Reached through onOpen, not through disposed(Configurable).
	 */
	public void handleLocomotiveAdded(final DecoderLocomotive locomotive) {
		if (SwingUtilities.isEventDispatchThread())
			onLocomotiveAdded(locomotive);
		else
			SwingUtilities.invokeLater(() -> onLocomotiveAdded(locomotive));
	}

	/**
	 * Every hook below is empty; the handle* methods above call them on the EDT.
	 */
	public void onLocomotiveRemoved(final DecoderLocomotive locomotive) {
	}

	public void onLocomotiveChanged(final DecoderLocomotive locomotive) {
	}

	public void onLocomotiveSpeed(final DecoderLocomotive locomotive) {
	}

	public void onLocomotiveLevel(final DecoderLocomotive locomotive) {
	}

	public void onLocomotiveStatus(final DecoderLocomotive locomotive) {
	}

	public void onLocomotiveRoute(final DecoderLocomotive locomotive, InfoKind detail) {
	}

	public void onLocomotiveIndex(final DecoderLocomotive locomotive, final int index) {
	}

	public void onLocomotiveEvent(final DecoderLocomotive locomotive, final Attribute property) {
	}

	public void onLocomotiveAdded(final DecoderLocomotive locomotive) {
	}

	/**
	 * Throws ClassCastException unless the item is a DecoderLocomotive and the flags an Attribute.
	 */
	@Override
	public void valueChanged(Configurable element, StateFlags property, Object value) {
		handleLocomotiveEvent((DecoderLocomotive) element, (Attribute) property, value);
	}

	@Override
	public void disposed(Configurable element) {
		// Throws ClassCastException unless the disposed item is a DecoderLocomotive. The cast runs
		// on the calling thread, before any queueing.
		handleLocomotiveRemoved((DecoderLocomotive) element);
	}

	@Override
	public void onRange(Locomotive locomotive, int max, int min) {
		// Each cast below runs on the calling thread, so a Locomotive that is not a
		// DecoderLocomotive fails there with ClassCastException and no hook runs.
		ignoreLocomotiveRange((DecoderLocomotive) locomotive, max, min);
	}

	@Override
	public void onCount(Locomotive locomotive, int index) {
		handleLocomotiveIndex((DecoderLocomotive) locomotive, index);
	}

	@Override
	public void onChange(Locomotive locomotive, Direction2 direction) {
		handleLocomotiveStatus((DecoderLocomotive) locomotive, direction);
	}

	@Override
	public void onLevel(Locomotive locomotive, int level) {
		handleLocomotiveLevel((DecoderLocomotive) locomotive, level);
	}

	@Override
	public void onOpen(Locomotive locomotive) {
		handleLocomotiveAdded((DecoderLocomotive) locomotive);
	}
}
