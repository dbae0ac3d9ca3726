package nl.gallafen.train.model;

/**
 * Told when the boards, the file flags or the status of a train set change.
 */
public interface TrainChangeListener {
	/**
	 * The list of boards has changed.
	 */
	void boardsChanged(TrainSet trainSet);

	/**
	 * The file flags have changed.
	 */
	void fileFlagsChanged(TrainSet trainSet);

	/**
	 * The status has changed.
	 */
	void statusChanged(TrainSet trainSet);
}
