/*
 * Stand-in: no part holds the M\u00e4rklin 6051 driver; it runs as the demo interface.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class MarklinController extends DemoController {
    public MarklinController(ControlHandler handler) {
        super(handler);
    }
}
