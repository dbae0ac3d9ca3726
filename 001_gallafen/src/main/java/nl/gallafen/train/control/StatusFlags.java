package nl.gallafen.train.control;

/** Manages the status of a message. */
public interface StatusFlags {

	/** Returns a value indicating whether the message was acknowledged by the device. */
	boolean isAcknowledged();

	/** Returns whether the message must always be sent. */
	boolean isSticky();

	/** Returns true when it was registered completed. */
	boolean isCompleted();

	/** Returns true when it was stopped due to failure. */
	boolean isFailed();

	/** Returns the slot index where it is stored. */
	int getSlotIndex();
}
