package nl.gallafen.train.control.loconet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.connection.SerialConnection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * LocoNet through a serial LocoNet interface, by default at 57600 baud with RTS/CTS flow control;
 * port, baud rate and flow control can be set.
 */
public class LocoNetConnection extends SerialConnection {

    public LocoNetConnection(ControlHandler sink) {
        super(sink, PortSettings.of(BaudRate.BAUD_57600, FlowControl.RTS_CTS), PortSetting.PORT, PortSetting.BAUDRATE,
            PortSetting.FLOWCONTROL);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.LOCONET;
    }
}
