/*
 * Queued train change that, when run, asks the controller's active controller to refresh one
 * locomotive; an IOException goes to handleError and is then logged with the locomotive.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainChange;

/**
 * This Queued Item requests the state of a Loc through the active controller.
 */
class GetLocationTask extends TrainChange {
    final BaseController controller;

    GetLocationTask(BaseController controller, Locomotive2 loc) {
        super(loc);
        this.controller = controller;
    }

    public void run() {
        try {
            // The active controller is looked up when the task runs, not when it is queued.
            controller.getActiveController().refreshLocomotive(locomotive);
        } catch (IOException e) {
            controller.handleError(e);
            controller.logError("Cannot get loc " + locomotive);
        }
    }
}
