/*
 * Resolves the host text of a HostField each time its editor loses focus, just as pressing Enter
 * does.
 */
package nl.gallafen.swing.input;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class HostFocusListener extends FocusAdapter {
	final HostField owner;
	
	HostFocusListener(HostField owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void focusLost(FocusEvent event) {
		owner.checkHost();
	}
}
