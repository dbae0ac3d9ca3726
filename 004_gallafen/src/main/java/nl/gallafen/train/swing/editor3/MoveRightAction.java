/*
 * Named tab-menu action that asks the switchboard to move the selected tab one place right; the
 * switchboard ignores it when nothing or the last tab is selected.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class MoveRightAction extends NamedAction {

	private static final long	SERIAL_VERSION_UID	= 1L;

	final SwitchboardController	owner;

	MoveRightAction(SwitchboardController switchboard, String name) {
		super(name);
		owner = switchboard;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.moveSelectedRight();
	}
}
