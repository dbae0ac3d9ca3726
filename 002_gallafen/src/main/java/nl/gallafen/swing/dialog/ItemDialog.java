package nl.gallafen.swing.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.window.DialogResult;
import nl.gallafen.util.listener.TableListener;

/**
 * Modal dialog around an item form or a message, with OK and, when asked for, Cancel. A listener
 * hears when the dialog is confirmed.
 */
public class ItemDialog extends ButtonDialog {
	private static final long serialVersionUID = 1L;

	private TableListener listener;

	/**
	 * Walks up the parent chain to the first Frame or Dialog and uses it as owner, like
	 * ButtonDialog.create.
	 */
	public static ItemDialog create(Component parent, String title, JComponent content, boolean addCancelButton) {
		Component c = parent;
		while (c != null) {
			if (c instanceof Frame) {
				return new ItemDialog((Frame) c, title, content, addCancelButton);
			}
			if (c instanceof Dialog) {
				return new ItemDialog((Dialog) c, title, content, addCancelButton);
			}
			c = c.getParent();
		}
		return new ItemDialog((Frame) null, title, content, addCancelButton);
	}

	/**
	 * Shows the message and returns once the dialog is closed; isConfirmed tells how.
	 */
	public static ItemDialog open(Component parent, String title, String message, boolean addCancelButton) {
		ItemDialog dialog = create(parent, title, new JLabel(message), addCancelButton);
		dialog.setLocationRelativeTo(parent);
		dialog.showModal();
		return dialog;
	}

	public ItemDialog(Frame owner, String title, JComponent content, boolean addCancelButton) {
		super(owner, title, content, addCancelButton);
	}

	public ItemDialog(Dialog owner, String title, JComponent content, boolean addCancelButton) {
		super(owner, title, content, addCancelButton);
	}

	public void setListener(TableListener listener) {
		this.listener = listener;
	}

	/**
	 * Sizes the dialog to its content before it is shown.
	 */
	public void prepare() {
		pack();
	}

	/**
	 * Shows the dialog with the size and place kept in the node; true when it was confirmed.
	 */
	public boolean showDialog(ConfigElement node) {
		return showModalFor(node);
	}

	public boolean isConfirmed() {
		return getResult() == DialogResult.OK;
	}

	@Override
	public void confirm() {
		super.confirm();
		if (listener != null) {
			listener.tableChanged(this);
		}
	}
}
