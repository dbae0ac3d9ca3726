/*
 * Describes a Roco station: it supplies default port settings, a scale and a function count per
 * decoder protocol, and it builds a fresh RocoProtocol as the session driver for each opened
 * connection. The protocol version property is read when that driver is built, so changing it
 * affects only later sessions.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.decoder.DecoderSpec;

public class RocoInterface extends AbstractStation {

    /*-- Constructors --------------------------------------------------*/

    public RocoInterface(ControlHandler handler) {
        // Defaults to 19200 baud with no flow control; port, baud rate and flow control stay
        // listed as settings.
        super(handler, PortSettings.of(BaudRate.BAUD_19200, FlowControl.NONE), PortSetting.PORT, PortSetting.BAUDRATE,
                PortSetting.FLOWCONTROL);
    }

    public static final int DEFAULT_PROTOCOL = 3;

    /**
     * Version 3 is used until setProtocolVersion changes it.
     */
    private volatile int protocolVersion = DEFAULT_PROTOCOL;

    /*-- X Override AbstractStation ------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.ROCO;
    }

    protected RocoProtocol createDriver(Connection connection) {
        return new RocoProtocol(getLayout(), getContext(), connection, getLocomotiveInterval(), isInvertAccessoryOutput(),
                getProtocolVersion());
    }

    @Override
    public int functionCount(DecoderSpec spec) {
        // Decoders whose protocol is extended report 13 functions; every other protocol reports a
        // single one.
        return spec.getProtocol().isExtended() ? 13 : 1;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /*-- X Override AbstractStation -------------------------------------*/

    @Override
    public Scale getScale() {
        return Scale.ALIAS_EIGHT;
    }

    @Override
    protected Request createSession(Connection connection) {
        // Each session gets its own driver, because createDriver builds a new RocoProtocol on
        // every call.
        return createDriver(connection);
    }
}
