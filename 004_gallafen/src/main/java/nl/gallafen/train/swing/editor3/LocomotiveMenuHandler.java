package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * {@link LocomotiveKeyMenu} acting on the locomotive selected in the editor.
 */
class LocomotiveMenuHandler extends LocomotiveKeyMenu {

	final LocomotiveEditor owner;

	LocomotiveMenuHandler(LocomotiveEditor editor, DecimalUnitFormatter unit) {
		// The formatter comes from the controller, so menu values use the application's units.
		super(unit);
		owner = editor;
	}

	@Override
	public Locomotive2 getLocomotive() {
		// Resolved on each call, so the menu always acts on the currently edited locomotive, or
		// null.
		return owner.getSelectedLocomotive();
	}
}
