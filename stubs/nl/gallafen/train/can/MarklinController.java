/*
 * Stand-in: no part holds the M\u00e4rklin 6051 driver; it runs as the demo interface.
 * It keeps the settings the layout file and the interface editor read and write.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class MarklinController extends DemoController {
    private int transmissionInterval;
    private int feedbackInterval;

    public MarklinController(ControlHandler handler) {
        super(handler);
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
