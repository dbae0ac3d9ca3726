/*
 * Stand-in: no part holds the DTC driver; it runs as the demo interface.
 * It keeps the settings the layout file and the interface editor read and write.
 */
package nl.gallafen.train.control.dtc;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.motor.MotorSettings;
import nl.gallafen.train.model.ControlHandler;

public class DtcDevice extends DemoController {
    private int polarityOffset = -1;
    private MotorSettings settings = MotorSettings.DEFAULT;

    public DtcDevice(ControlHandler handler) {
        super(handler);
    }

    public int getPolarityOffset() {
        return polarityOffset;
    }

    public void setPolarityOffset(int value) {
        this.polarityOffset = value;
    }

    public MotorSettings getSettings() {
        return settings;
    }

    public void setSettings(MotorSettings value) {
        this.settings = value;
    }
}
