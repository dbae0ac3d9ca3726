/*
 * Swing action that moves keyboard focus back to the grid's focused cell, or to the first cell
 * when none holds focus.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusCurrentAction extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final GridPanel grid;

	FocusCurrentAction(GridPanel grid, String actionName) {
		super(actionName);
		this.grid = grid;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		grid.focusCurrentCell();
	}
}
