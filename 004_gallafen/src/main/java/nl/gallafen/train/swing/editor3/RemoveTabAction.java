/*
 * Named tab-menu action that asks the switchboard to remove the selected tab after a yes/no
 * question; nothing happens without a selection or when the user declines.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class RemoveTabAction extends NamedAction {

	private static final long	SERIAL_VERSION_UID	= 1L;

	final SwitchboardController	owner;

	RemoveTabAction(SwitchboardController switchboard, String name) {
		super(name);
		owner = switchboard;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.removeSelectedTab();
	}
}
