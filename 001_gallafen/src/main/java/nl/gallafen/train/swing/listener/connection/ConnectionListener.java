package nl.gallafen.train.swing.listener.connection;

/**
 * Told when another feedback is chosen for a connection of a shift table.
 */
public interface ConnectionListener {

	/**
	 * @param feedback the feedback now chosen, or null for none
	 */
	void feedbackChosen(Object feedback);
}
