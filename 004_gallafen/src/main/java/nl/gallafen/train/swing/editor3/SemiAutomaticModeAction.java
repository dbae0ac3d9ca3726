/*
 * Menu action that switches the locomotive chosen in the owning LocomotiveKeyMenu to
 * semi-automatic driving mode.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.Locomotive2;

class SemiAutomaticModeAction extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final LocomotiveKeyMenu owner;

	SemiAutomaticModeAction(LocomotiveKeyMenu owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Locomotive2 loc = owner.getLocomotive();
		// When the menu has no locomotive chosen, the action does nothing.
		if (loc != null) {
			loc.setControlMode(DrivingMode.SEMI);
		}
	}
}
