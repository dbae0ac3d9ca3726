/*
 * Stand-in: no part holds the PM32 driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class Pm32Device extends DemoController {
    public Pm32Device(ControlHandler handler) {
        super(handler);
    }
}
