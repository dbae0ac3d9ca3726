/*
 * Stand-in for the Dinamo (RMU) driver. 004's train/loconet holds the Dinamo session on the
 * interface classes this interface type creates (LocoNetDecoderController, over the "Dinamo"
 * serial link loconet/SerialConnection, with the long address threshold, HFI level, flash period,
 * analog speed and block polarity settings kept here), but that session does not compile yet;
 * it runs as the demo interface and sends nothing to a device.
 * It keeps the settings the layout file and the interface editor read and write.
 * It reports its own interface type, so a layout is saved with it and not as the demo.
 */
package nl.gallafen.train.control.dinamo;

import nl.gallafen.train.control.DemoController;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class DinamoDevice extends DemoController {
    private int transmissionInterval;
    private int longAddressOffset;
    private int hfiLevel = -1;
    private int flashPeriod = -1;
    private int acceleration = -1;
    private boolean trackPolarityInvert;
    private boolean trackPolarity3Rail;

    public DinamoDevice(ControlHandler handler) {
        super(handler);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.DINAMO;
    }

    public int getTransmissionInterval() {
        return transmissionInterval;
    }

    public void setTransmissionInterval(int value) {
        this.transmissionInterval = value;
    }

    public int getLongAddressOffset() {
        return longAddressOffset;
    }

    public void setLongAddressOffset(int value) {
        this.longAddressOffset = value;
    }

    public int getHfiLevel() {
        return hfiLevel;
    }

    public void setHfiLevel(int value) {
        this.hfiLevel = value;
    }

    public int getFlashPeriod() {
        return flashPeriod;
    }

    public void setFlashPeriod(int value) {
        this.flashPeriod = value;
    }

    public int getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(int value) {
        this.acceleration = value;
    }

    public boolean isTrackPolarityInvert() {
        return trackPolarityInvert;
    }

    public void setTrackPolarityInvert(boolean value) {
        this.trackPolarityInvert = value;
    }

    public boolean isTrackPolarity3Rail() {
        return trackPolarity3Rail;
    }

    public void setTrackPolarity3Rail(boolean value) {
        this.trackPolarity3Rail = value;
    }
}
