package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * The base of the XpressNet stations on a serial port. Its settings are handed to each new
 * session, so a change takes effect at the next connect.
 */
public abstract class AbstractStation extends SerialConnection implements ExtendedSettings {
    /*-- Fields --------------------------------------------------------*/
    private volatile int locomotiveInterval;
    private volatile boolean newFunctions;
    private volatile boolean invertAccessoryOutput;

    /*-- Constructors --------------------------------------------------*/
    protected AbstractStation(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }

    /*-- Properties ----------------------------------------------------*/
    /**
     * Returns the interval in milliseconds at which the session checks the locomotives; 0 or less
     * turns the check off.
     */
    public int getLocomotiveInterval() {
        return locomotiveInterval;
    }

    public void setInterval(int interval) {
        this.locomotiveInterval = interval;
    }

    public boolean isNewFunctions() {
        return newFunctions;
    }

    public void setNewFunctions(boolean newFunctions) {
        this.newFunctions = newFunctions;
    }

    public boolean isInvertAccessoryOutput() {
        return invertAccessoryOutput;
    }

    public void setInvertAccessoryOutput(boolean invert) {
        this.invertAccessoryOutput = invert;
    }
}
