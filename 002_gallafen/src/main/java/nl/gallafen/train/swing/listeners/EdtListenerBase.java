package nl.gallafen.train.swing.listeners;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TimetableListener;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;

/**
 * Timetable listener base that runs its handlers on the EDT.
 */
public abstract class EdtListenerBase implements TimetableListener {
	
	/**
	 * Called on the EDT from onTimetableEnd.
	 */
	public abstract void handleStart (TrackElement elem);
	
	/**
	 * Called on the EDT from onTimetableStart.
	 */
	public abstract void handleFinish (TrackElement elem);
	
	/**
	 * Called on the EDT for an accepted property change.
	 */
	public abstract void handleUpdate (TrackElement elem, ConfigField state);
	
	/**
	 * Called on the EDT from onTimetableEvent.
	 */
	public abstract void handleRemove (TrackElement elem);

	/**
	 * Gets a flag determining whether the listener accepts
	 * the specified field.
	 */
	public boolean accepts (ConfigField state) {
		return true; // accept any
	}

	// **
	// Internal events.
	// **

	@Override
	public void onTimetableStart (TrackElement elem) {
		// The start event goes to handleFinish, not handleStart; the shown handler javadocs
		// document this crossed mapping. On the EDT the handler runs synchronously, otherwise it
		// is queued with invokeLater.
		if (SwingUtilities.isEventDispatchThread())
			handleFinish(elem);
		else
			SwingUtilities.invokeLater(() -> handleFinish(elem));
	}

	@Override
	public void onTimetableEnd (TrackElement elem) {
		// The end event goes to handleStart. Queued handlers run in submission order, so events
		// posted from one thread keep their order on the EDT.
		if (SwingUtilities.isEventDispatchThread())
			handleStart(elem);
		else
			SwingUtilities.invokeLater(() -> handleStart(elem));
	}

	@Override
	public void onTimetableEvent (TrackElement elem, Reservation change) {
		// The Reservation argument is dropped; only the element reaches handleRemove.
		if (SwingUtilities.isEventDispatchThread())
			handleRemove(elem);
		else
			SwingUtilities.invokeLater(() -> handleRemove(elem));
	}


	@Override
	public void valueChanged (Configurable mate, StateFlags state, Object val) {
		// The casts throw ClassCastException if the source is not a TrackElement or the flag is
		// not a ConfigField, and they run on the calling thread before any EDT hand-off.
		dispatchUpdate((TrackElement) mate, (ConfigField) state, val);
	}

	// Dispatch
	// --------

	/**
	 * Forwards an accepted field change to handleUpdate on the EDT.
	 * @param elem The changed element.
	 * @param state The changed field.
	 * @param val The associated value.
	 */
	public void dispatchUpdate (TrackElement elem, ConfigField state, Object val) {
		// accepts is evaluated on the calling thread, so an override must not depend on EDT-only
		// state. The value is not passed on to handleUpdate.
		if (accepts(state)) {
			if (SwingUtilities.isEventDispatchThread()) {
				handleUpdate(elem, state);
			}
			else {
				SwingUtilities.invokeLater(() -> handleUpdate(elem, state));
			}
		}
	}
}
