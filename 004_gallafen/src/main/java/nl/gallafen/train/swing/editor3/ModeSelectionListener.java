/*
 * Copies the mode picked in the editor's mode combo onto the edited locomotive, but only while the
 * editor reports itself active.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.gallafen.train.model.Locomotive2;

/**
 * Listener used to respond to activities on the mode selection list.
 */
class ModeSelectionListener implements ActionListener {

	final LocomotiveEditor owner;

	ModeSelectionListener(LocomotiveEditor editor) {
		owner = editor;
	}

	public void actionPerformed(ActionEvent event) {
		if (owner.isActive()) {
			final Locomotive2 loco = owner.getSelectedLocomotive();
			// Without an edited locomotive the chosen mode is simply discarded.
			if (loco != null) {
				loco.setControlMode(owner.getSelectedMode());
			}
		}
	}
}
