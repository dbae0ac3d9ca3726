package nl.gallafen.train.event;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;

/**
 * Hears of the changes of a controller's own state; the controller is passed as the source.
 */
public interface InterfaceListener extends ChangeListener2 {

	/**
	 * The track power state changed; the previous state is passed, the new one is the
	 * controller's current state.
	 */
	void onWagonSlot(Controller controller, ControlAction previous);

	/**
	 * The start-up progress changed.
	 */
	void onWagonOpen(Controller controller);

	/**
	 * The label changed.
	 */
	void onWagonClose(Controller controller);

	void onWagonRoute(Controller controller, ImmutableList unit);

	/**
	 * The identifier changed; the boolean tells whether it moved, as opposed to only changing.
	 */
	void onWagonFlag(Controller controller, Identifier identifier, boolean enabled);

	void onWagonPart(Controller controller, StatusChange change);
}
