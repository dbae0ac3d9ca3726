package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Lenz LI-USB interface: XpressNet frames behind the 0xff 0xfe prefix, on its virtual serial
 * port.
 */
public class LenzUsbStation extends AbstractSerialStation {

    /*-- Constructors --------------------------------------------------*/

    public LenzUsbStation(ControlHandler handler) {
        // The virtual port runs at 57600 baud without flow control; only the port can be changed.
        super(handler, PortSettings.of(BaudRate.BAUD_57600, FlowControl.NONE), PortSetting.PORT);
    }

    /*-- AbstractSerialStation -----------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.LENZ_USB;
    }

    protected LenzProtocol createDriver(Connection connection) {
        return new LenzProtocol(getLayout(), getContext(), connection, getLocomotiveInterval(), isInvertAccessoryOutput(),
                isNewFunctions(), true);
    }
}
