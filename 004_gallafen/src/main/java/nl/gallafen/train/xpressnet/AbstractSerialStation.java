package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.model.ControlHandler;

/**
 * An XpressNet station whose own serial settings are given by the subclass.
 */
public abstract class AbstractSerialStation extends AbstractStation {
    /*-- Constructors --------------------------------------------------*/
    protected AbstractSerialStation(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }
}
