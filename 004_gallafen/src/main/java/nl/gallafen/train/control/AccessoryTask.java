/*
 * A queued task that publishes an accessory's new state and then writes its chain of addresses
 * through the controller. The timed event follows only when the flags are non-zero and the whole
 * chain succeeded.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

class AccessoryTask extends QueueTask {

    final Signal accessory;
    final State state;
    final RouteChain command;
    final int flags;
    final DecoderController controller;

    AccessoryTask(DecoderController controller, TaskQueue queue, Signal accessory, State state, RouteChain command, int flags) {
        super(queue);
        this.controller = controller;
        this.accessory = accessory;
        this.state = state;
        this.command = command;
        this.flags = flags;
    }

    public void execute() {
        controller.publishEvent(accessory, state);
        // The flags act as the ON-to-OFF delay further down.
        if (controller.applyAccessoryChain(accessory, state, command, flags))
            if (flags != 0) {
                controller.publishEventTimed(accessory, state);
            }
    }
}
