/*
 * Calls onMoveUp on its MoveButtonPanel each time the move-up button is clicked.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {
	final MoveButtonPanel panel;

	MoveUpListener(MoveButtonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onMoveUp();
	}
}
