package nl.gallafen.swing.frame;

import java.awt.Component;

/**
 * Shows messages and questions on behalf of a frame.
 */
public interface MessageHelper {

	/**
	 * Invites the user to acknowledge a message.
	 *
	 * @param parent the component the message belongs to
	 * @param message to display
	 */
	void showMessage(Component parent, String message);

	/**
	 * Shows a temporary message which doesn't require user interaction.
	 *
	 * @param parent the component the message belongs to
	 */
	void showInfo(Component parent, String message);

	/**
	 * Tells the user that something went wrong.
	 *
	 * @param parent the component the message belongs to
	 * @param message the error to display
	 */
	void showError(Component parent, String message);

	/**
	 * Asks a question with the answers OK and, optionally, CANCEL.
	 *
	 * @param parent the component the question belongs to
	 * @param message a question to be asked
	 * @param useCancel whether to include a CANCEL option
	 * @return the decision, as a {@link javax.swing.JOptionPane} option value
	 */
	int askChoice(Component parent, String message, boolean useCancel);
}
