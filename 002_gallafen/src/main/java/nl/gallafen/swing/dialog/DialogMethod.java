package nl.gallafen.swing.dialog;

import java.awt.Component;

/**
 * One way of showing a message to the user, such as an information or an error dialog.
 */
@FunctionalInterface
public interface DialogMethod {

	/**
	 * Shows the message.
	 * @param parent the component the message belongs to, or null
	 * @param message the message to show
	 */
	void invoke(Component parent, String message);
}
