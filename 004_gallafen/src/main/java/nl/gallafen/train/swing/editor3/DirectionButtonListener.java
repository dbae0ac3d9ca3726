package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener used to process the 'turn direction' button click.
 */
class DirectionButtonListener implements ActionListener {

	final LocomotiveEditor owner;

	DirectionButtonListener(LocomotiveEditor editor) {
		owner = editor;
	}

	public void actionPerformed(ActionEvent event) {
		// Reversing does nothing while the editor is inactive or has no locomotive.
		if (owner.isActive()) {
		    owner.reverseDirection();
        }
	}
}
