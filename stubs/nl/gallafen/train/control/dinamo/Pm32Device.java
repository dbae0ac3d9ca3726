/*
 * Stand-in for the PM32 driver, a Dinamo family device. 003's train/dinamo holds the Dinamo message
 * layer and 002's control2/DinamoController a controller on it, but that controller does not
 * build; it runs as the demo interface and sends nothing to a device.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class Pm32Device extends DemoController {
    public Pm32Device(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.PM32;
    }
}
