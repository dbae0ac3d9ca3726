/*
 * Stand-in: no part holds the OM32 driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class Om32Device extends DemoController {
    public Om32Device(ControlHandler handler) {
        super(handler);
    }
}
