package nl.gallafen.train.swing.contextmenu;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.swing.dispatch.PriorityDaemonRunnable;

/**
 * Action for executing a single reservation action for a block.
 */
class RunCommandTask extends PriorityDaemonRunnable {
    /**
     * One instance per menu item, so each task carries exactly one operation.
     */
    final  Locomotive2 locomotive;
    final  ReservationAction operation;
    final  LayoutBlock block;
    final  ActionMenu menu;

    /**
     * Creates a task for executing a reservation action.
     *
     * @param menu the menu in which the button resides
     * @param locomotive to control
     * @param operation action to execute
     * @param block to apply the action to
     */
    RunCommandTask(ActionMenu menu, Locomotive2 locomotive, ReservationAction operation, LayoutBlock block) {
        this.menu = menu;
        this.locomotive = locomotive;
        this.operation = operation;
        this.block = block;
    }

    @Override
    public void run() {
        // Runs as a priority daemon runnable; the menu reference is kept but not read here.
        locomotive.applyReservationAction(operation, block);
    }
}
