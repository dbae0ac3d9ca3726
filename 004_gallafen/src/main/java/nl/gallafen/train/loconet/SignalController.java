package nl.gallafen.train.loconet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;

/**
 * Keeps the signal (relay) of each Dinamo block with the block's number, and switches a signal
 * through the outputs of the controller.
 */
final class SignalController {
    private static final Logger logger = Logger.getLogger(SignalController.class.getName());

    private final Layout2 items;
    private final LocoNetDecoderController controller;
    private final Map<Signal, Integer> numbers = new HashMap<>();

    SignalController(Layout2 items, LocoNetDecoderController controller) {
        this.items = items;
        this.controller = controller;
    }

    synchronized void registerBlocks(ImmutableList blocks) {
        for (Object value : blocks) {
            LayoutBlock block = (LayoutBlock) value;
            Signal signal = block.getRelay();
            if (signal != null && block.getBlock() > 0) {
                this.numbers.put(signal, block.getBlock());
            }
        }
    }

    /**
     * The block of the signal got a new address; the signal is kept with the block number.
     */
    synchronized void updateAddress(Signal signal, int address, int number) {
        if (address > 0) {
            this.numbers.put(signal, number);
        } else {
            this.numbers.remove(signal);
        }
    }

    /**
     * The block with the number got another signal.
     */
    synchronized void relink(int number, Signal signal, Signal current) {
        if (current != null) {
            this.numbers.remove(current);
        }
        if (signal != null) {
            this.numbers.put(signal, number);
        }
    }

    synchronized int getNumber(Signal signal) {
        Integer number = this.numbers.get(signal);
        return number != null ? number : -1;
    }

    void setState(Signal signal, SignalState state, int time) throws IOException {
        if (getNumber(signal) < 0) {
            logger.fine("Signal '" + signal.getName() + "' not linked to a block");
        }
        this.controller.setOutputState(signal, state, time);
    }
}
