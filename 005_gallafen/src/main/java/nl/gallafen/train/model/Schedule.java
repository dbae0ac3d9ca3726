package nl.gallafen.train.model;

import java.util.List;

/**
 * A schedule of the layout, which a layout element can show and start.
 */
public interface Schedule extends Item {

	/**
	 * @return the entries of the schedule, in their order
	 */
	List<ScheduleEntry> getScheduleEntries();
}
