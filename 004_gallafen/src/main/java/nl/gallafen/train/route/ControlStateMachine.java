/*
 * Planning state machine. On each state change, FIND_NEXT_BLOCK starts a path search and
 * WAITING_RESERVATIONS retries one. Every other PlanState needs no action here.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Scheduler;

class ControlStateMachine extends DelayedState {
    final RouteController controller;

    ControlStateMachine(RouteController controller, Scheduler scheduler, PlanState stage) {
        super(scheduler, stage);
        this.controller = controller;
    }

    protected void onStateChanged(PlanState o) {
        switch (o) {
            case FIND_NEXT_BLOCK:
                controller.findNextBlock();
                break;

            case WAITING_RESERVATIONS:
                controller.retryFindNextBlock();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStateChanged(Object o) {
        // Casts the base class's untyped state, so only PlanState values are expected.
        onStateChanged((PlanState) o);
    }

}
