package nl.gallafen.train.control;

/** Result of an operation. */
public enum Outcome {

	/** The operation failed. */
	FAILED,
	/** The operation succeeded. */
	SUCCEEDED,
	/** Listeners were notified. */
	NOTIFIED;
}
