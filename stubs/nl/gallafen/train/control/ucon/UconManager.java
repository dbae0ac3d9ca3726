/*
 * Stand-in: no part holds the uCon-Manager driver; it runs as the demo interface.
 * It keeps the settings the layout file and the interface editor read and write.
 */
package nl.gallafen.train.control.ucon;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class UconManager extends DemoController {
    private int channelInterval;

    public UconManager(ControlHandler handler) {
        super(handler);
    }

    public int getChannelInterval() {
        return channelInterval;
    }

    public void setChannelInterval(int value) {
        this.channelInterval = value;
    }
}
