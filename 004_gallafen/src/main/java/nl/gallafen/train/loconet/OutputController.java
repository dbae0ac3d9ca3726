package nl.gallafen.train.loconet;

import java.util.logging.Logger;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;

/**
 * Switches the outputs of the OC32 and OM32 modules on the Dinamo bus. Each address of the
 * state's chain is one output: address minus one split into the module (32 outputs each) and
 * the output within it, sent as a module command with the switch time in sixtieths of a second.
 */
final class OutputController {
    private static final Logger logger = Logger.getLogger(OutputController.class.getName());
    private static final int OUTPUTS_PER_MODULE = 32;
    private static final int MODULE_COUNT = 32;

    private final Layout2 items;
    private final LocoNetDecoderController controller;
    private volatile boolean closed;

    OutputController(Layout2 items, LocoNetDecoderController controller) {
        this.items = items;
        this.controller = controller;
    }

    /**
     * Sends the outputs of the state; nothing once closed.
     */
    void setState(Signal item, State state, int time) {
        if (this.closed) {
            logger.warning("Outputs closed, '" + item.getName() + "' not set to " + state);
            return;
        }
        // Milliseconds to sixtieths of a second, as for the output commands of the bus.
        int duration = time > 0 ? 60 * time / 1000 : -1;
        for (RouteChain link = item.findSegment(state); link != null; link = link.getNext()) {
            Address address = link.getHead();
            int output = address.getNumber() - 1;
            int module = output / OUTPUTS_PER_MODULE;
            if (output < 0 || module >= MODULE_COUNT) {
                logger.warning("Output address out of range: " + address);
                continue;
            }
            int value = address.isThrown() ? 1 : 0;
            this.controller.sendModuleCommand(new ModuleCommand(module, output % OUTPUTS_PER_MODULE, value, duration));
        }
    }

    void close() {
        this.closed = true;
    }
}
