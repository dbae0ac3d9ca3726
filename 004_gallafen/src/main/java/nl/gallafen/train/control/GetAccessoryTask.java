/*
 * Queued task that has the active handler refresh one accessory. An I/O failure goes to
 * handleError, which disconnects, and is then logged.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.ItemEvent2;
import nl.gallafen.train.model.Signal;

class GetAccessoryTask extends ItemEvent2{
    final BaseController controller;
    GetAccessoryTask(BaseController controller, Signal object) {
        super(object);
        this.controller = controller;
    }

    public void run() {
        try {
            // getActiveController falls back to the fallback sender while no session is set.
            controller.getActiveController().refreshAccessory(item);
        }
        catch (IOException ex) {
        	controller.handleError(ex);
        	controller.logError("Cannot get accessory " + item);
        }
    }
}
