/*
 * Calls onMoveDown on its MoveButtonPanel each time the move-down button is clicked.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {
	final MoveButtonPanel panel;

	MoveDownListener(MoveButtonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onMoveDown();
	}
}
