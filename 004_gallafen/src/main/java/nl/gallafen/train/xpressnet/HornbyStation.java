package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Hornby Elite or Select on its USB serial port: plain XpressNet frames.
 */
public class HornbyStation extends AbstractSerialStation {

    /*-- Constructors --------------------------------------------------*/

    public HornbyStation(ControlHandler handler) {
        // Defaults are 9600 baud with RTS/CTS flow control; port, baud rate and flow control can be
        // changed.
        super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS), PortSetting.PORT, PortSetting.BAUDRATE,
                PortSetting.FLOWCONTROL);
    }

    /*-- AbstractSerialStation -----------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.HORNBY;
    }

    protected LenzProtocol createDriver(Connection connection) {
        return new LenzProtocol(getLayout(), getContext(), connection, getLocomotiveInterval(), isInvertAccessoryOutput(),
                isNewFunctions(), false);
    }
}
