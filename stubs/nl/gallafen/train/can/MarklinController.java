/*
 * Stand-in for the M\u00e4rklin 6051 driver. 001's control/p50 (P50Controller, P50Connection)
 * holds the P50 protocol the 6051 speaks, but on 001's own controller and bus classes, which do not
 * build; it runs as the demo interface and sends nothing to a device.
 * It keeps the settings the layout file and the interface editor read and write.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class MarklinController extends DemoController {
    private int transmissionInterval;
    private int feedbackInterval;

    public MarklinController(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.MARKLIN;
    }

    public int getTransmissionInterval() {
        return transmissionInterval;
    }

    public void setTransmissionInterval(int value) {
        this.transmissionInterval = value;
    }

    public int getFeedbackInterval() {
        return feedbackInterval;
    }

    public void setFeedbackInterval(int value) {
        this.feedbackInterval = value;
    }
}
