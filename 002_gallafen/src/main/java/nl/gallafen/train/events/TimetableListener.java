/*
 * ChangeListener2 extension for a TrackElement. It covers start and end, a Reservation event, and
 * a tick carrying two ints named time and items.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.TrackElement;

public interface TimetableListener extends ChangeListener2 {
	void onTimetableStart(TrackElement timetable);
	void onTimetableEnd(TrackElement timetable);
	void onTimetableEvent(TrackElement timetable, Reservation evt);
	void onTimetableTick(TrackElement timetable, int time, int items);
}
