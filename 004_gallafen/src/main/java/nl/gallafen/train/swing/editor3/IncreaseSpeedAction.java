/*
 * Swing action for the increase-speed keys that passes the active vehicle, if any, to
 * KeyBindings.decreaseSpeed, which steps its displayed speed through ceilToStep, capped at the
 * vehicle maximum.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.LayoutCar;

class IncreaseSpeedAction extends AbstractAction {

	private static final long SERIAL_VERSION_UID = 0;

	final KeyBindings owner;

	IncreaseSpeedAction(KeyBindings owner, String name) {
		super(name);

		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LayoutCar train = owner.getTrain();

		if (train != null) {
			owner.decreaseSpeed(train);
		}
	}

}
