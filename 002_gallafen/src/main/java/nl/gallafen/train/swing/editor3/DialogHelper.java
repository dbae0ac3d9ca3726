package nl.gallafen.train.swing.editor3;

import java.awt.Component;

import javax.swing.JOptionPane;

import nl.gallafen.swing.DialogResult;
import nl.gallafen.util.Messages;

/**
 * Questions the editor panels ask the user, with translated message and title.
 */
final class DialogHelper {

	private DialogHelper() {
	}

	/**
	 * Asks a yes/no question, with a cancel option if wanted.
	 *
	 * @param parent the component the dialog belongs to
	 * @param messageKey the key of the question
	 * @param titleKey the key of the dialog title
	 * @param includeCancel true to offer cancel as well
	 * @return the answer; a dialog closed without an answer counts as CANCEL
	 */
	static DialogResult confirm(Component parent, String messageKey, String titleKey,
			boolean includeCancel) {
		int option = JOptionPane.showConfirmDialog(parent, Messages.get(messageKey),
				Messages.get(titleKey), includeCancel ? JOptionPane.YES_NO_CANCEL_OPTION
						: JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return DialogResult.fromOption(option);
	}
}
