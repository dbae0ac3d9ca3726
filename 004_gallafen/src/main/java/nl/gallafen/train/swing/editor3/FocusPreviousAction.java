/*
 * Swing action that moves focus to the preceding cell of the grid that accepts it, wrapping from
 * the first cell to the last.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusPreviousAction extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final GridPanel grid;

	FocusPreviousAction(GridPanel grid, String actionName) {
		super(actionName);
		this.grid = grid;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		grid.focusPreviousCell();
	}
}
