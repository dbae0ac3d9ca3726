package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateChangeEvent;

/**
 * The delay given is kept by the base event; sending uses the item, the new state and that
 * delay.
 */
class SetAccessoryTask extends StateChangeEvent {
    final BaseController controller;
    SetAccessoryTask(BaseController controller, Signal accessory, State state, int delay) {
        super(accessory, state, delay);
        this.controller = controller;
    }

    public void run() {
        try {
            controller.getActiveController().setAccessory(item, newState, delay);
        }
        catch (IOException ex) {
        	// Errors end the session and are then reported together with the item and its state.
        	controller.handleError(ex);
        	controller.logError("Cannot set accessory: " + item + " in state " + newState);
        }
    }
}
