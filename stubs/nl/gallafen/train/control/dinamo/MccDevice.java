/*
 * Stand-in: no part holds the MCC (UCCI) driver; it runs as the demo interface.
 * It keeps the settings the layout file and the interface editor read and write.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class MccDevice extends DemoController {
    private int transmissionInterval;

    public MccDevice(ControlHandler handler) {
        super(handler);
    }

    public int getTransmissionInterval() {
        return transmissionInterval;
    }

    public void setTransmissionInterval(int value) {
        this.transmissionInterval = value;
    }
}
