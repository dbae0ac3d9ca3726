/*
 * Item palette whose activation of the selected element goes back to the switchboard, which
 * reactivates the tab currently shown, if there is one.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.TrainController;

class SwitchboardPalette extends ItemPalette {

	final SwitchboardController	owner;

	SwitchboardPalette(SwitchboardController switchboard, TrainController controller) {
		super(controller);
		owner = switchboard;
	}

	@Override
	public void activateSelected() {
		owner.refreshCurrentTab();
	}

}
