package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;

/**
 * No-op TimetableListener for subclasses that handle only some of the element callbacks.
 */
public class SpeedAdapter implements TimetableListener {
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

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
	}

	@Override
	public void disposed(Configurable source) {
	}
}
