/*
 * Queued task that asks the active send and receive handler to query one feedback module, passing
 * I/O failures to the controller's error handling and log.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.IndexedItem;

class CheckFeedbackTask extends IndexedItem {
	final int module;
    final BaseController controller;
    CheckFeedbackTask(BaseController controller, int channel, int module) {
        // checkFeedback passes the module number for both arguments, so the index and the queried
        // module are equal.
        super(channel);
        this.controller = controller;
        this.module = module;
    }

    public void run() {
        try {
            controller.getActiveController().checkFeedbackModule(module);
        }
        catch (IOException ex) {
        	controller.handleError(ex);
        	controller.logError("Cannot check feedback module: " + module);
        }
    }
}
