package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.swing.NamedAction;

/**
 * Moves focus one cell left through the grid.
 * <p>
 * Made for a switchboard controller:
 * Menu action that swaps the selected tab with its left neighbour; the first tab stays in place.
 * NamedAction is an {@link AbstractAction} whose name goes through the localizer.
 */
class MoveLeftAction extends NamedAction {

	private static final long serialVersionUID = 0L;

	private static final long	SERIAL_VERSION_UID	= 1L;

	final GridPanel grid;

	final SwitchboardController	owner;

	MoveLeftAction(GridPanel grid, String actionName) {
		super(actionName);
		// The grid's key actions keep their name as given; only the switchboard's menu action is
		// localized.
		putValue(NAME, actionName);
		this.grid = grid;
		this.owner = null;
	}

	MoveLeftAction(SwitchboardController switchboard, String name) {
		super(name);
		this.grid = null;
		owner = switchboard;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner != null) {
			owner.moveSelectedLeft();
			return;
		}
		grid.focusLeft();
	}
}
