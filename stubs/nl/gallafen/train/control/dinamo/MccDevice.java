/*
 * Stand-in for the MCC (UCCI) driver, a Dinamo family device. 004's train/loconet holds the Dinamo
 * session on the interface classes this interface type creates (LocoNetDecoderController, which
 * also knows the UCCI, over the "Dinamo" serial link loconet/SerialConnection), but that session
 * does not compile yet; it runs as the demo interface and sends nothing to a device.
 * It keeps the settings the layout file and the interface editor read and write.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class MccDevice extends DemoController {
    private int transmissionInterval;

    public MccDevice(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.UCCI;
    }

    public int getTransmissionInterval() {
        return transmissionInterval;
    }

    public void setTransmissionInterval(int value) {
        this.transmissionInterval = value;
    }
}
