/*
 * Stand-in: no part holds the Lenz XpressNet/X-Bus driver; it runs as the demo interface.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class LenzSerialStation extends DemoController {
    public LenzSerialStation(ControlHandler handler) {
        super(handler);
    }
}
