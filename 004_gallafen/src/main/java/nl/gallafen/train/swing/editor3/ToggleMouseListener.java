/*
 * Makes momentary functions act only while their button is held down. A press switches the
 * function on and a release switches it off, and other functions are left alone. Nothing happens
 * while the owner is inactive.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.TurntableModel;

class ToggleMouseListener extends MouseAdapter {

	final FunctionButtonPanel owner;

	ToggleMouseListener(FunctionButtonPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (this.owner.isActive()) {
			TurntableModel model = this.owner.getModel();
			if (model != null) {
				AbstractButton b = (AbstractButton) e.getSource();
				int index = this.owner.indexOfButton(b);
				// The index comes from the button's position in the owner and is used both to look
				// up the function and to set it.
				Function fun = model.getSpeedProfile().get(index);
				if (fun != null && fun.isMomentary()) {
					model.setFunction(index, true);
				}
			}
			// The owner is told about the press even when no model is loaded. A release sends no
			// update.
			this.owner.onUpdate(e.getSource());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (this.owner.isActive()) {
			TurntableModel model = this.owner.getModel();
			if (model != null) {
				AbstractButton b = (AbstractButton) e.getSource();
				int index = this.owner.indexOfButton(b);
				Function fun = model.getSpeedProfile().get(index);
				if (fun != null && fun.isMomentary()) {
					model.setFunction(index, false);
				}
			}
		}
	}
}
