package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Lenz LAN interface (LAN/USB, LZV200): XpressNet frames behind the 0xff 0xfe prefix, on the
 * network port it is reached by.
 */
public class LenzIpStation extends AbstractSerialStation {

    /*-- Constructors --------------------------------------------------*/

    public LenzIpStation(ControlHandler handler) {
        // Only the port, the interface's network address, can be changed.
        super(handler, PortSettings.of(BaudRate.BAUD_57600, FlowControl.NONE), PortSetting.PORT);
    }

    /*-- AbstractSerialStation -----------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.LENZ_IP;
    }

    protected LenzProtocol createDriver(Connection connection) {
        return new LenzProtocol(getLayout(), getContext(), connection, getLocomotiveInterval(), isInvertAccessoryOutput(),
                isNewFunctions(), true);
    }
}
