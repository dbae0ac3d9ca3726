package nl.gallafen.train.control.zimo;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.control.xpressnet.Mx1Session;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Zimo MX1 command station on a serial port, run by an {@link Mx1Session}.
 */
public class ZimoController extends SerialConnection {

    /**
     * The session polls the command station every second.
     */
    public static final int REFRESH_INTERVAL = 1000;

    public ZimoController(ControlHandler handler) {
        // Defaults are 9600 baud without flow control; port and baud rate can be changed.
        super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.NONE), PortSetting.PORT, PortSetting.BAUDRATE);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.ZIMO;
    }

    protected Mx1Session createStation(Connection connection) {
        return new Mx1Session(getLayout(), getContext(), connection, REFRESH_INTERVAL);
    }

    @Override
    protected Request createSession(Connection connection) {
        return createStation(connection);
    }
}
