/*
 * Swing action that moves focus to the next cell of the grid that accepts it, wrapping from the
 * last cell to the first.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusNextAction extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final GridPanel grid;

	FocusNextAction(GridPanel grid, String actionName) {
		super(actionName);
		this.grid = grid;
	}

	/**
	 * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		grid.focusNextCell();
	}
}
