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
	public void onEvent(final Track item2, final TrackEvent data, final Object extra) {
		// Already on the event dispatch thread, so the call runs at once and finishes before this
		// method returns; the extra argument is dropped in both branches.
		if (SwingUtilities.isEventDispatchThread()) {
			onEvent(item2, data);
		} else {
			// From any other thread the call is queued and runs later, so the caller must not
			// expect the handler to have run when this returns.
			SwingUtilities.invokeLater(() -> onEvent(item2, data));
		}
	}

	/**
	 * The status value is not passed on; subclasses receive only the track and must read any
	 * state they need themselves.
	 */
	@Override
	public void onTrackChanged(final Track item2, final ControlAction data) {
		if (SwingUtilities.isEventDispatchThread()) {
			onStatus(item2);
		} else {
			SwingUtilities.invokeLater(() -> onStatus(item2));
		}
	}

	/**
	 * Removal is routed to onEnter, not onLeave; subclasses must handle removal in onEnter.
	 */
	@Override
	public void onRemoved(final Track item2) {
		if (SwingUtilities.isEventDispatchThread()) {
			onEnter(item2);
		} else {
			SwingUtilities.invokeLater(() -> onEnter(item2));
		}
	}

	/**
	 * Addition is routed to onLeave, the mirror of onRemoved above.
	 */
	@Override
	public void onAdded(final Track item2) {
		if (SwingUtilities.isEventDispatchThread()) {
			onLeave(item2);
		} else {
			SwingUtilities.invokeLater(() -> onLeave(item2));
		}
	}

	@Override
	public void onStateChanged(final Track item2, final ImmutableList data) {
		if (SwingUtilities.isEventDispatchThread()) {
			onUpdate(item2, data);
		} else {
			SwingUtilities.invokeLater(() -> onUpdate(item2, data));
		}
	}

	@Override
	public void onDirectionChanged(final Track item2, final DeviceAddress index, final boolean direction) {
		if (SwingUtilities.isEventDispatchThread()) {
			onChange(item2, index, direction);
		} else {
			SwingUtilities.invokeLater(() -> onChange(item2, index, direction));
		}
	}

	/**
	 * Each abstract callback below is only ever called on the event dispatch thread by this class.
	 */
	protected abstract void onEnter(final Track item2);

	protected abstract void onLeave(final Track item2);

	protected abstract void onChange(final Track item2, final DeviceAddress index, final boolean direction);

	protected abstract void onUpdate(final Track item2, final ImmutableList data);

	protected abstract void onStatus(final Track item2);

	protected abstract void onEvent(final Track item2, final TrackEvent data);

	/**
	 * Casts without checks, so an Item2 that is not a Track or a PropertyKind that is not a
	 * TrackEvent throws ClassCastException here, on the calling thread, before any switch to the
	 * dispatch thread.
	 */
	@Override
	public void dispatch(final Item2 item2, final PropertyKind prop, final Object data) {
		onEvent((Track) item2, (TrackEvent) prop, data);
	}
}
