/*
 * Swing action that flips the address panel between relative and absolute address labels each time
 * it fires, reaching the panel through the popup menu.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddressModeAction2 extends AbstractAction {
	private static final long serialVersionUID = -3698106351457131961L;

	final AddressPopupMenu menu;

	AddressModeAction2(AddressPopupMenu menu, String name) {
		super(name);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		menu.panel.setAddressRelative(!menu.panel.isAddressRelative());
	}
}
