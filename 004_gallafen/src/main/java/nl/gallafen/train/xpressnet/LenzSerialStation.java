package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Lenz LI100, LI100F or LI101F interface on a serial port: plain XpressNet frames.
 */
public class LenzSerialStation extends AbstractSerialStation {

    /*-- Constructors --------------------------------------------------*/

    public LenzSerialStation(ControlHandler handler) {
        // Defaults are 19200 baud with RTS/CTS flow control; port, baud rate and flow control can
        // be changed.
        super(handler, PortSettings.of(BaudRate.BAUD_19200, FlowControl.RTS_CTS), PortSetting.PORT, PortSetting.BAUDRATE,
                PortSetting.FLOWCONTROL);
    }

    /*-- AbstractSerialStation -----------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.LENZ;
    }

    protected LenzProtocol createDriver(Connection connection) {
        return new LenzProtocol(getLayout(), getContext(), connection, getLocomotiveInterval(), isInvertAccessoryOutput(),
                isNewFunctions(), false);
    }
}
