/*
 * Stand-in: no part holds the Lenz XpressNet USB driver; it runs as the demo interface.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class LenzUsbStation extends DemoController {
    public LenzUsbStation(ControlHandler handler) {
        super(handler);
    }
}
