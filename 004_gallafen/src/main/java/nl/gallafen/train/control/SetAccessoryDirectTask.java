/*
 * Queued task that ends an accessory action in the given state through the active handler's
 * endAccessory. releaseAccessory creates it with delay 0; the delay is not passed on.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateChangeEvent;

class SetAccessoryDirectTask extends StateChangeEvent {
    final BaseController controller;
    SetAccessoryDirectTask(BaseController controller, Signal accessory, State state, int delay) {
        super(accessory, state, delay);
        this.controller = controller;
    }

    public void run() {
        try {
            controller.getActiveController().endAccessory(item, newState);
        }
        catch (IOException ex) {
        	 // handleError disconnects before the failure is logged.
        	 controller.handleError(ex);
        	 controller.logError("Cannot set accessory: " + item + " in state " + newState);
        }
    }
}
