/*
 * Stand-in: no part holds the MCC (UCCI) driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class MccDevice extends DemoController {
    public MccDevice(ControlHandler handler) {
        super(handler);
    }
}
