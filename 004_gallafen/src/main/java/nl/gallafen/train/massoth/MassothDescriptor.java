/*
 * Describes the serial interface for this command station: 57600 baud with RTS/CTS flow control by
 * default, with port, baud rate and flow control editable. Each session gets a new
 * MassothCommandStation built from the layout and context. No control type is reported as
 * supported.
 */
package nl.gallafen.train.massoth;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Device descriptor for the Massoth command station family.
 */
public class MassothDescriptor extends SerialConnection {

    public MassothDescriptor(ControlHandler host) {
        super(host, PortSettings.of(BaudRate.BAUD_57600, FlowControl.RTS_CTS), PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.MASSOTH;
    }

    @Override
    protected Request createSession(Connection cnx) {
        return createStation(cnx);
    }

    protected MassothCommandStation createStation(Connection cnx) {
        return new MassothCommandStation(getLayout(), getContext(), cnx);
    }

    public boolean isSupported(ControlType controlType) {
        return false;
    }

    @Override
    public int functionCount(DecoderSpec spec) {
        // Fixed at 17, whatever spec is passed.
        return 17;
    }
}
