/*
 * Forwards delete button presses to ImagePanel.onDeleteClicked, which clears the image and fires a
 * change only when the key differed.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listens to requests from the delete button. */
class DeleteImageListener implements ActionListener {
	
	final ImagePanel panel;

	DeleteImageListener(final ImagePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		panel.onDeleteClicked();
	}
}
