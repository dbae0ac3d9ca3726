package nl.gallafen.train.model;

/**
 * One entry of a schedule: a block that the schedule goes to.
 */
public interface ScheduleEntry {

	/**
	 * @return the block of the entry
	 */
	Block2 getBlock();
}
