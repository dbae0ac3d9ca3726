package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

/**
 * Menu action that halts the menu's current locomotive; does nothing when no locomotive is
 * selected.
 */
class HaltAction2 extends AbstractAction {

	private static final long serialVersionUID = 0L;

	final LocomotiveKeyMenu owner;

	HaltAction2(LocomotiveKeyMenu owner, String name) {
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		Locomotive2 loc = owner.getLocomotive();
		if (loc != null) {
			loc.halt();
		}
	}
}
