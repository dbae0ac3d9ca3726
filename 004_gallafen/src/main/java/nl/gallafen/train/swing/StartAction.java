package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartAction extends AbstractAction {

	private static final long serialVersionUID = -3698106351457131961L;

	final AddressPopupMenu window;

	StartAction(AddressPopupMenu window, String label) {
		super(label);
		this.window = window;
	}

	/**
	 * Adds a module to the panel held by the popup menu that owns this action.
	 */
	public void actionPerformed(ActionEvent e) {
		window.panel.addModule();
	}
}
