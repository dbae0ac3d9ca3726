/*
 * Stand-in for the Bl\u00fccher GBM16XN driver. 003's train/accessory/gbm16 holds the GBM16
 * device driver, but on 003's own device classes, which do not build; it runs as the demo
 * interface and reads no feedback.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.bluecher;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class Gbm16xnFeedback extends DemoController {
    public Gbm16xnFeedback(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.BL_GBM16XN;
    }
}
