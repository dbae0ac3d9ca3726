/*
 * Stand-in for the CAN-Control-Schnitte driver. 003's train/can holds the interface's text
 * protocol (CanClient) and the module that keeps the mfx counter (MfxCounter), but on 003's own
 * device classes and with no session for the 004 interfaces; it runs as the demo interface and
 * sends nothing to a device.
 * It keeps the settings the layout file and the interface editor read and write.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.cdb;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class CanControlDevice extends DemoController {
    private int channelInterval;
    private int longAddressOffset;
    private int mfxCounter;

    public CanControlDevice(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.CDB_CC;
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
