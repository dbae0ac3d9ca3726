/*
 * Stand-in: no part holds the CAN-Control-Schnitte driver; it runs as the demo interface.
 * It keeps the settings the layout file and the interface editor read and write.
 */
package nl.gallafen.train.control.cdb;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class CanControlDevice extends DemoController {
    private int channelInterval;
    private int longAddressOffset;
    private int mfxCounter;

    public CanControlDevice(ControlHandler handler) {
        super(handler);
    }

    public int getChannelInterval() {
        return channelInterval;
    }

    public void setChannelInterval(int value) {
        this.channelInterval = value;
    }

    public int getLongAddressOffset() {
        return longAddressOffset;
    }

    public void setLongAddressOffset(int value) {
        this.longAddressOffset = value;
    }

    public int getMfxCounter() {
        return mfxCounter;
    }

    public void setMfxCounter(int value) {
        this.mfxCounter = value;
    }
}
