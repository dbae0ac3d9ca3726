/*
 * Action behind the F key and the popup fit item that asks the address panel to fit its window.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FitWindowAction2 extends AbstractAction {
	private static final long serialVersionUID = -3698106351457131961L;

	final AddressPopupMenu menu;

	FitWindowAction2(AddressPopupMenu menu, String name) {
		super(name);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		menu.panel.fitToWindow();
	}
}
