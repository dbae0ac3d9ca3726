/*
 * Stand-in: no part holds the CAN-Control-Schnitte driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.cdb;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class CanControlDevice extends DemoController {
    public CanControlDevice(ControlHandler handler) {
        super(handler);
    }
}
