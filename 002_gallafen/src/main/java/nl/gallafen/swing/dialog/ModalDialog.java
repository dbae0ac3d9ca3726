package nl.gallafen.swing.dialog;

import java.awt.Component;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.window.DialogResult;

/**
 * A modal button dialog whose window state can be kept in a configuration node.
 */
public final class ModalDialog {

	private final ButtonDialog dialog;

	/**
	 * Create a dialog owned by the frame or dialog that holds the component.
	 * @param component component in the owner window, or null
	 * @param title dialog title
	 * @param content center component
	 * @param addCancelButton true to add a Cancel button beside OK
	 * @return new dialog
	 */
	public static ModalDialog create(final Component component, final String title, final JComponent content,
			final boolean addCancelButton) {
		return new ModalDialog(ButtonDialog.create(component, title, content, addCancelButton));
	}

	private ModalDialog(final ButtonDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Restore the window size and position from the node.
	 * @param node window state
	 */
	public void bindLocalizer(final ConfigElement node) {
		dialog.loadState(node);
	}

	/**
	 * Store the window size and position in the node.
	 * @param node window state
	 */
	public void unbindLocalizer(final ConfigElement node) {
		dialog.saveState(node);
	}

	/**
	 * @return true when the dialog was closed with OK
	 */
	public boolean wasConfirmed() {
		return dialog.getResult() == DialogResult.OK;
	}

	/**
	 * Show the dialog and wait until it closes.
	 * @return true when it was closed with OK
	 */
	public boolean showModal() {
		return dialog.showModal();
	}
}
