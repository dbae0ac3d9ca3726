package nl.gallafen.train.swing.editor;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.util.ImmutableList;

/**
 * Turns any change on the selected interface into a deferred form refresh.
 */
class InterfaceWagonListener implements InterfaceListener {
	final InterfaceEditor editor;

	InterfaceWagonListener(InterfaceEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onWagonSlot(Controller controller, ControlAction previous) {
		editor.scheduleUpdate();
	}

	@Override
	public void onWagonOpen(Controller controller) {
		editor.scheduleUpdate();
	}

	@Override
	public void onWagonClose(Controller controller) {
		editor.scheduleUpdate();
	}

	@Override
	public void onWagonRoute(Controller controller, ImmutableList unit) {
		editor.scheduleUpdate();
	}

	@Override
	public void onWagonFlag(Controller controller, Identifier identifier, boolean enabled) {
		editor.scheduleUpdate();
	}

	@Override
	public void onWagonPart(Controller controller, StatusChange change) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		editor.scheduleUpdate();
	}

	/**
	 * A disposed interface is taken off the list by the registry listener; its form is not
	 * refreshed.
	 */
	@Override
	public void disposed(Configurable source) {
	}
}
