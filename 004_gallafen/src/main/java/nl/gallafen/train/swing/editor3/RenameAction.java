/*
 * Named tab-menu action that asks the switchboard to rename the selected tab through an input
 * dialog prefilled with its current name.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class RenameAction extends NamedAction {

	private static final long	SERIAL_VERSION_UID	= 1L;

	final SwitchboardController	owner;

	RenameAction(SwitchboardController switchboard, String name) {
		super(name);
		owner = switchboard;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.renameSelectedTab();
	}
}
