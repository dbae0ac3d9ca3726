/*
 * Grid listener that forwards the x and y of each changed cell to the control frame's split
 * adjustment.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.editor3.CellChangeListener;
import nl.gallafen.train.swing.editor3.GridPanel;

class CellChangeForwarder implements CellChangeListener {

	final TrainControlFrame application;

	CellChangeForwarder(TrainControlFrame application) {
		this.application = application;
	}

	public void cellChanged(GridPanel grid, final int x, final int y) {
		application.adjustSplits(x, y);
	}
}
