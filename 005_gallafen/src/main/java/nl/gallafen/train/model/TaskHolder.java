package nl.gallafen.train.model;

/**
 * Holder of a task.
 */
public interface TaskHolder extends Holder {

	/**
	 * @return the task held, shown by its name
	 */
	Labelled getTask();
}
