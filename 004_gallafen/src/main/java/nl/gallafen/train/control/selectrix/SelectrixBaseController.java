package nl.gallafen.train.control.selectrix;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * The base of the serial Selectrix family (Selectrix, Rautenhaus SLX/RMX, M\u00fct, FCC, St\u00e4rz
 * ZS1/ZS2).
 */
public abstract class SelectrixBaseController extends SerialConnection {

    /**
     * Uses the usual Selectrix interface settings, 9600 baud with RTS/CTS flow control; port, baud
     * rate and flow control stay user settable.
     */
    protected SelectrixBaseController(ControlHandler handler) {
        this(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS),
            PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
    }

    protected SelectrixBaseController(ControlHandler handler, PortSettings config, PortSetting... settings) {
        super(handler, config, settings);
    }
}
