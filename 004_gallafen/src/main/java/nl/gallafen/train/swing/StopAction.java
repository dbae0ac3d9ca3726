package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopAction extends AbstractAction {

	private static final long serialVersionUID = -3698106351457131961L;

	final AddressPopupMenu window;

	StopAction(AddressPopupMenu window, String label) {
		super(label);
		this.window = window;
	}

	/**
	 * Stops the panel held by the popup menu that owns this action.
	 */
	public void actionPerformed(ActionEvent e) {
		window.panel.stop();
	}
}
