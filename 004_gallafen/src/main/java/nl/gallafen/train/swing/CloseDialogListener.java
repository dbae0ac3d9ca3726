/*
 * Timer action that stops its timer, then hides and disposes the given content window.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import nl.gallafen.swing.dialog2.ContentWindow;

class CloseDialogListener implements ActionListener {

	final Timer timer;

	final ContentWindow dialog;

	final TrainController owner;

	CloseDialogListener(TrainController owner, Timer timer,
			ContentWindow dialog) {
		this.owner = owner;
		this.timer = timer;
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		// Stopping the timer first keeps a repeating timer from firing again at the disposed
		// window.
		timer.stop();
		dialog.setVisible(false);
		dialog.dispose();
	}
}
