package nl.gallafen.train.loconet;

import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

/**
 * Switches the outputs of an RM-H module: each address of the state's chain is sent as an output
 * command, with the switch time the module keeps the output on.
 */
final class RmhOutputs {
    private RmhOutputs() {
    }

    static void send(Signal item, State state, int time, LocoNetDecoderController controller) {
        for (RouteChain link = item.findSegment(state); link != null; link = link.getNext()) {
            controller.sendOutput(controller.createOutputCommand(link.getHead(), time, item), true);
        }
    }
}
