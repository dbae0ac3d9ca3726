package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves focus one cell left through the grid.
 */
class MoveLeftAction extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final GridPanel grid;

	MoveLeftAction(GridPanel grid, String actionName) {
		super(actionName);
		this.grid = grid;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		grid.focusLeft();
	}
}
