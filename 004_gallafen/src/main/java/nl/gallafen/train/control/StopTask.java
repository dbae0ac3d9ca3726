/*
 * Queued item with no payload that sends a stop command through whatever controller is active when
 * it runs; an IOException is handed to handleError and then logged, so run never throws it.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.EmptyItem;

/**
 * This queued item sends a stop command through the active controller.
 */
class StopTask extends EmptyItem {
    final BaseController controller;

    StopTask(BaseController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void appendDescription(StringBuilder sb) {
        sb.append("\nControlItem: Stop");
    }

    public void run() {
        try {
            controller.getActiveController().sendStop();
        } catch (IOException e) {
            controller.handleError(e);
            controller.logError("Stop did not work!");
        }
    }
}
