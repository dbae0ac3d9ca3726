/*
 * Swing action that flips the address panel's connection flag each time it fires, switching how
 * unlinked boxes are drawn, reached through the popup menu.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConnectionModeAction2 extends AbstractAction {
	private static final long serialVersionUID = -3698106351457131961L;

	final AddressPopupMenu menu;

	ConnectionModeAction2(AddressPopupMenu menu, String name) {
		super(name);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		menu.panel.setConnectionShown(!menu.panel.isConnectionShown());
	}
}
