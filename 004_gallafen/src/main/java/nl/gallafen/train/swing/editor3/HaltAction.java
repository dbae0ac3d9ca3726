/*
 * Swing action that calls brake on the vehicle returned by KeyBindings.getTrain, and does nothing
 * when no vehicle is active.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.LayoutCar;

class HaltAction extends AbstractAction {

	private static final long SERIAL_VERSION_UID = 0;

	final KeyBindings owner;

	HaltAction(KeyBindings owner, String name) {
		super(name);

		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LayoutCar train = owner.getTrain();

		if (train != null) {
			train.brake();
		}
	}

}
