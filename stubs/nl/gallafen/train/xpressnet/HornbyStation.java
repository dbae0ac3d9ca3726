/*
 * Stand-in: no part holds the Hornby driver; it runs as the demo interface.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class HornbyStation extends DemoController {
    public HornbyStation(ControlHandler handler) {
        super(handler);
    }
}
