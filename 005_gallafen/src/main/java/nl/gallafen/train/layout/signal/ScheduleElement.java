package nl.gallafen.train.layout.signal;

import nl.gallafen.train.model.Schedule;

/**
 * A layout element that shows a schedule.
 */
public interface ScheduleElement extends LayoutElement {

	/**
	 * @return the schedule shown, or null when it shows none
	 */
	Schedule getSchedule();
}
