package nl.gallafen.train.model;

/**
 * Outcome of one step of reading or writing a decoder setting.
 */
public enum StepResult {
	/** The step succeeded with a value. */
	VALID,
	/** The step succeeded, with no value in the answer. */
	VALID_NR,
	/** The decoder answered with an error. */
	ERROR,
	/** No answer came in time. */
	TIMEOUT,
	/** The step was cancelled. */
	CANCEL;

	/**
	 * A failure is a step that brought no answer: it timed out or was cancelled.
	 */
	public boolean isFailure() {
		return this == TIMEOUT || this == CANCEL;
	}

	/**
	 * A slow step is one that waited out the whole time for its answer.
	 */
	public boolean isSlow() {
		return this == TIMEOUT;
	}
}
