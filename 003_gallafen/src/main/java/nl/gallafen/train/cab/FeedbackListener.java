package nl.gallafen.train.cab;

/**
 * Listener for notifications from {@link NceCommandStation}.
 */
public interface FeedbackListener {

	/**
	 * Called when a notification has been received.
	 */
	public void notify(
			NceOpcode opcode,
			SwitchState message);

}
