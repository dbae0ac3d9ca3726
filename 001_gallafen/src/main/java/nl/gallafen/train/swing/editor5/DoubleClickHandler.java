/*
 * On a double click, selects entry 1 of the editor's controls; clicks with any other count are
 * ignored.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickHandler extends MouseAdapter {
	DoubleClickHandler(GridEditor gridEditor) {
		this.owner = gridEditor;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			owner.getControls().select(1);
		}
	}

	final GridEditor owner;
}
