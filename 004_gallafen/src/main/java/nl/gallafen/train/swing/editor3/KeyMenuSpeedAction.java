package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.Locomotive2;

/**
 * Menu action that sets a fixed speed, scaled by the menu, on the current locomotive; it does
 * nothing without one.
 */
class KeyMenuSpeedAction extends AbstractAction {

	private static final long serialVersionUID = -4186371533145537304L;

	private final float speed;

	final LocomotiveKeyMenu owner;

	public KeyMenuSpeedAction(LocomotiveKeyMenu owner, float speed) {
		// The name is built from the float, e.g. 0.5 gives "loc.speed.0.5".
		super("loc.speed." + speed);
		this.owner = owner;
		this.speed = speed;
	}

	public void actionPerformed(ActionEvent e) {
		Locomotive2 loc = owner.getLocomotive();
		if (loc != null) {
			loc.setSpeed(owner.toScaled(speed));
		}
	}

}
