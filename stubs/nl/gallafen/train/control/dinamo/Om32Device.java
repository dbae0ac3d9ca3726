/*
 * Stand-in: no part holds the OM32 driver; it runs as the demo interface.
 * It keeps the settings the layout file and the interface editor read and write.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.model.ControlHandler;

public class Om32Device extends DemoController {
    private int queueCountMax;

    public Om32Device(ControlHandler handler) {
        super(handler);
    }

    public int getQueueCountMax() {
        return queueCountMax;
    }

    public void setQueueCountMax(int value) {
        this.queueCountMax = value;
    }
}
