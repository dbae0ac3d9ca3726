/*
 * Queued task that passes an accessory and its reservation state to the active handler's
 * onAccessoryEvent. I/O errors go to the controller's handleError and are logged with both values.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.ReservationEntry;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;

class ReserveAccessoryTask extends ReservationEntry {
    final BaseController controller;
    ReserveAccessoryTask(BaseController controller, Signal accessory, ReservationState2 status) {
        super(accessory, status);
        this.controller = controller;
    }

    public void run() {
        try {
            // Runs against the fallback sender when no session is set.
            controller.getActiveController().onAccessoryEvent(item, reservation);
        }
        catch (IOException ex) {
        	controller.handleError(ex);
        	controller.logError("Cannot set accessory: " + item + " to reservation " + reservation);
        }
    }
}
