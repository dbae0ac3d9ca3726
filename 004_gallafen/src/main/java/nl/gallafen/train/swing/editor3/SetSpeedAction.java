/*
 * Swing action that sets the active vehicle to one fixed speed. The speed is given in display
 * units and converted to model units by the owner before use.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.LayoutCar;

class SetSpeedAction extends AbstractAction {

	/**
	 * identificatie
	 */
	private static final long SERIAL_VERSION_UID = -4186371533145537304L;

	private final float speed;

	final KeyBindings owner;

	/**
	 * @param owner
	 *            eigenaar
	 * @param speed
	 *            geforceerde snelheid
	 */
	public SetSpeedAction(KeyBindings owner, float speed) {
		// The name embeds the float's text, so a preset of 10f becomes car.speed.10.0.
		super("car.speed." + speed);

		this.owner = owner;
		this.speed = speed;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		LayoutCar train = owner.getTrain();
		if (train != null) {
			train.setSpeed(owner.toInternalSpeed(speed));
		}
	}

}
