package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * Menu action that swaps the selected tab with its left neighbour; the first tab stays in place.
 */
class MoveLeftAction extends NamedAction {

	private static final long	SERIAL_VERSION_UID	= 1L;

	final SwitchboardController	owner;

	MoveLeftAction(SwitchboardController switchboard, String name) {
		super(name);
		owner = switchboard;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.moveSelectedLeft();
	}
}
