/*
 * Stand-in: 004's control/xpressnet/Mx1Session holds the Zimo MX1 session, but the MX1 link it runs
 * on (frame, flag and checksum bytes, module and reply codes) is held by no part; it runs as the
 * demo interface.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.zimo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class ZimoController extends DemoController {
    public ZimoController(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.ZIMO;
    }
}
