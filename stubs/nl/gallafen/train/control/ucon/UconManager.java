/*
 * Stand-in: no part holds the uCon-Manager driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.ucon;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class UconManager extends DemoController {
    public UconManager(ControlHandler handler) {
        super(handler);
    }
}
