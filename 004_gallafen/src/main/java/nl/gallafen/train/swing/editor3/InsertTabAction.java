/*
 * Named tab-menu action that, when fired, has the switchboard prompt for a name and insert a new
 * tab at the selected tab's position; ignored without a selection.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class InsertTabAction extends NamedAction {

	private static final long	SERIAL_VERSION_UID	= 1L;

	final SwitchboardController	owner;

	InsertTabAction(SwitchboardController switchboard, String name) {
		super(name);
		owner = switchboard;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.insertTabAtSelection();
	}
}
