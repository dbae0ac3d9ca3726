/*
 * Train-side state machine that maps each TrainState delivered to onStateChanged to its
 * RouteController step: start, go automatic, arrive, stop for a wait, end a wait or finish. IDLE,
 * WAITING_NEXT_BLOCK_ARRIVAL and WAITING_TO_STOP have no handler and only mark progress for the
 * event callbacks.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Scheduler;

class RouteStateMachine
extends DelayedState
{

    final RouteController controller;

    RouteStateMachine(RouteController controller, Scheduler scheduler, TrainState stage) {
        super(scheduler, stage);
        this.controller = controller;
    }

    protected void onStateChanged(TrainState o) {
        switch (o) {
            case START_TRAIN:
                controller.startLoc();
                break;

            case WAITING_AUTOMATIC:
                controller.setAutomatic();
                break;

            case ARRIVED_IN_NEXT_BLOCK:
                controller.onArrivedInNextBlock();
                break;

            case STOPPED_FOR_WAIT:
                controller.handleStoppedForWait();
                break;

            case WAIT_IN_BLOCK:
                controller.onWaitInBlockDone();
                break;

            // FINISH ends through stopRoute, which also clears the status message.
            case FINISH:
                controller.stopRoute();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStateChanged(Object o) {
        onStateChanged((TrainState) o);
    }

}
