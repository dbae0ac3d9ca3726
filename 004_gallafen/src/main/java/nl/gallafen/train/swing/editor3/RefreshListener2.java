/*
 * On any change event, refreshes the accessory panel first and then tells it the protocol changed.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener2 implements ChangeListener {

	final AccessoryPanel3 owner;

	RefreshListener2(AccessoryPanel3 panel) {
		this.owner = panel;
	}

	public void stateChanged(ChangeEvent e) {
		owner.refresh();
		owner.onProtocolChanged();
	}

}
