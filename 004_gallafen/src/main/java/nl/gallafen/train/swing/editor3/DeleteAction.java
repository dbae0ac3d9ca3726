/*
 * Menu action that passes the locomotive chosen in the owning LocomotiveKeyMenu to
 * TrainSpeeds.updateSpeedState.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.TrainSpeeds;

class DeleteAction extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final LocomotiveKeyMenu owner;

	DeleteAction(LocomotiveKeyMenu owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Locomotive2 loc = owner.getLocomotive();
		// Skipped when no locomotive is chosen, so updateSpeedState never receives null from here.
		if (loc != null) {
			TrainSpeeds.updateSpeedState(loc);
		}
	}
}
