package nl.gallafen.train.model;

/**
 * Told when the boards, the file flags or the status of a train set change.
 */
public interface TrainChangeListener {
	void boardsChanged(TrainSet trainSet);

	void fileFlagsChanged(TrainSet trainSet);

	void statusChanged(TrainSet trainSet);
}
