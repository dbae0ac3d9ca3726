package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.TrackEvent;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Track;
import nl.gallafen.train.listener2.TrackAdapter;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.ImmutableList;

/**
 * Runs every callback on the Swing event dispatch thread, either directly or via invokeLater.
 */
public abstract class EdtDispatchBase extends TrackAdapter {
	@Override
	public void onEvent(final Track track, final TrackEvent data, final Object extra) {
		// Already on the event dispatch thread, so the call runs at once and finishes before this
		// method returns; the extra argument is dropped in both branches.
		if (SwingUtilities.isEventDispatchThread()) {
			onEvent(track, data);
		} else {
			// From any other thread the call is queued and runs later, so the caller must not
			// expect the handler to have run when this returns.
			SwingUtilities.invokeLater(() -> onEvent(track, data));
		}
	}

	/**
	 * The status value is not passed on; subclasses receive only the track and must read any
	 * state they need themselves.
	 */
	@Override
	public void onTrackChanged(final Track track, final ControlAction data) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStatus(track);
		} else {
			SwingUtilities.invokeLater(() -> onStatus(track));
		}
	}

	@Override
	public void onRemoved(final Track track) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleRemoved(track);
		} else {
			SwingUtilities.invokeLater(() -> handleRemoved(track));
		}
	}

	@Override
	public void onAdded(final Track track) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleAdded(track);
		} else {
			SwingUtilities.invokeLater(() -> handleAdded(track));
		}
	}

	@Override
	public void onStateChanged(final Track track, final ImmutableList data) {
		if (SwingUtilities.isEventDispatchThread()) {
			onUpdate(track, data);
		} else {
			SwingUtilities.invokeLater(() -> onUpdate(track, data));
		}
	}

	@Override
	public void onDirectionChanged(final Track track, final DeviceAddress index, final boolean direction) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChange(track, index, direction);
		} else {
			SwingUtilities.invokeLater(() -> onChange(track, index, direction));
		}
	}

	/**
	 * Each abstract callback below is only ever called on the event dispatch thread by this class.
	 */
	protected abstract void handleRemoved(final Track track);

	protected abstract void handleAdded(final Track track);

	protected abstract void onChange(final Track track, final DeviceAddress index, final boolean direction);

	protected abstract void onUpdate(final Track track, final ImmutableList data);

	protected abstract void onStatus(final Track track);

	protected abstract void onEvent(final Track track, final TrackEvent data);

	/**
	 * Casts without checks, so an Item2 that is not a Track or a PropertyKind that is not a
	 * TrackEvent throws ClassCastException here, on the calling thread, before any switch to the
	 * dispatch thread.
	 */
	@Override
	public void dispatch(final Item2 item, final PropertyKind prop, final Object data) {
		onEvent((Track) item, (TrackEvent) prop, data);
	}
}
