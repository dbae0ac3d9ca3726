package nl.gallafen.train.model;

public interface TaskHolder extends Holder {

	/**
	 * @return the task held, shown by its name
	 */
	Labelled getTask();
}
