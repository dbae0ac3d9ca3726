/*
 * Stand-in: no part holds the Dinamo (RMU) driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class DinamoDevice extends DemoController {
    public DinamoDevice(ControlHandler handler) {
        super(handler);
    }
}
