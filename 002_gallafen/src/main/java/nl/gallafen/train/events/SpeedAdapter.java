package nl.gallafen.train.events;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ResourceItem;

/**
 * No-op TimetableListener for subclasses that handle only some of the element callbacks; the
 * generic change callbacks are routed to the typed onSpeed and onSpeedDetail with casts.
 */
public class SpeedAdapter<T extends TrackElement> implements TimetableListener {
	public void onSpeed(T element) {
	}

	public void onSpeedDetail(T element, ConfigField field, Object value) {
	}

	@Override
	public void onTimetableStart(TrackElement timetable) {
	}

	@Override
	public void onTimetableEnd(TrackElement timetable) {
	}

	@Override
	public void onTimetableEvent(TrackElement timetable, Reservation evt) {
	}

	@Override
	public void onTimetableTick(TrackElement timetable, int time, int items) {
	}

	// Generic callbacks are forwarded to the typed ones; they throw ClassCastException unless the
	// item is a track element (and the key a ConfigField).
	@SuppressWarnings("unchecked")
	public void onSpeed(ResourceItem item) {
		onSpeed((T) item);
	}

	@SuppressWarnings("unchecked")
	public void onSpeedDetail(ResourceItem item, StateFlags flag, Object value) {
		onSpeedDetail((T) item, (ConfigField) flag, value);
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		onSpeedDetail(source, key, value);
	}

	// A disposed element is reported through onSpeed.
	@Override
	public void disposed(Configurable source) {
		onSpeed(source);
	}
}
