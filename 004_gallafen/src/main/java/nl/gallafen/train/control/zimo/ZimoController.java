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
 * Serial connection to a Zimo MX1 command station, which runs an MX1 session.
 */
public class ZimoController extends SerialConnection
{
    /**
     * The interval in milliseconds at which the session polls the station. The layout file holds
     * no setting for it; 100 is the interval it gives the other polled stations by default.
     */
    public static final int REFRESH_INTERVAL = 100;

    public ZimoController(ControlHandler handler)
    {
        super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS),
            PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
    }

    public InterfaceType getInterfaceType()
    {
        return InterfaceType.ZIMO;
    }

    @Override
    protected Request createSession(Connection connection)
    {
        return new Mx1Session(getLayout(), getContext(), connection, REFRESH_INTERVAL);
    }
}
