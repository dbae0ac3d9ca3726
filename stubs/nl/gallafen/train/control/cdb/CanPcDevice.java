/*
 * Stand-in: no part holds the CAN-PC-Schnitte driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.cdb;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class CanPcDevice extends DemoController {
    public CanPcDevice(ControlHandler handler) {
        super(handler);
    }
}
