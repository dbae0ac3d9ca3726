/*
 * Stand-in: no part holds the Bluecher GBM16XN driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.bluecher;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class Gbm16xnFeedback extends DemoController {
    public Gbm16xnFeedback(ControlHandler handler) {
        super(handler);
    }
}
