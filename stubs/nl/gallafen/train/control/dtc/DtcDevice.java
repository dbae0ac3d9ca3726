/*
 * Stand-in: no part holds the DTC driver; it runs as the demo interface.
 */
package nl.gallafen.train.control.dtc;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class DtcDevice extends DemoController {
    public DtcDevice(ControlHandler handler) {
        super(handler);
    }
}
