/*
 * Queued item with no payload that, when run, sends a go command through the controller's active
 * controller; an IOException goes to handleError and is logged, so run never throws it.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.EmptyItem;

/**
 * This queued item sends a 'go' command through the active controller.
 */
class GoTask extends EmptyItem {
    final BaseController controller;

    GoTask(BaseController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void appendDescription(StringBuilder sb) {
        sb.append("\nControlItem: Go");
    }

    public void run() {
        try {
            controller.getActiveController().sendGo();
        } catch (IOException e) {
            controller.handleError(e);
            controller.logError("Go did not work!");
        }
    }
}
