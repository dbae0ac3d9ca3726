/*
 * Stand-in for the DTC driver. 002's control/turntable (TurntableModule, TurntableController) and
 * 001's message2/TurntableController hold the DTC session, each on its own part's interface
 * classes, which do not build; it runs as the demo interface and sends nothing to a device.
 * It keeps the settings the layout file and the interface editor read and write.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.dtc;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.motor.MotorSettings;
import nl.gallafen.train.model.ControlHandler;

public class DtcDevice extends DemoController {
    private int polarityOffset = -1;
    private MotorSettings settings = MotorSettings.DEFAULT;

    public DtcDevice(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.DTC;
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
