/*
 * Stand-in for the \u03bcCon-Manager driver. 002's b/manager/BoosterManager holds the booster
 * manager, but on 002's own classes, which do not build; it runs as the demo interface and sends
 * nothing to a device.
 * It keeps the settings the layout file and the interface editor read and write.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.ucon;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class UconManager extends DemoController {
    private int channelInterval;

    public UconManager(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.UCON_MANAGER;
    }

    public int getChannelInterval() {
        return channelInterval;
    }

    public void setChannelInterval(int value) {
        this.channelInterval = value;
    }
}
