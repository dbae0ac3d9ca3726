/*
 * Stand-in: no part holds the Lenz XpressNet IP/LAN driver; it runs as the demo interface.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class LenzIpStation extends DemoController {
    public LenzIpStation(ControlHandler handler) {
        super(handler);
    }
}
