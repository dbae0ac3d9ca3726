/*
 * Describes an S88 station on an XpressNet line interface. It holds the high-speed and
 * bits-per-module properties and, for each opened connection, builds an S88Protocol from them
 * together with the inherited locomotive interval and accessory-output setting. The properties are
 * read at build time, so changes apply only to later sessions.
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

public class S88Interface extends AbstractStation {

    /*-- Fields --------------------------------------------------------*/

    private volatile int bitsPerModule = 0;
    private volatile boolean useHighSpeed;

    /*-- Constructors --------------------------------------------------*/

    public S88Interface(ControlHandler handler) {
        // Defaults to 9600 baud with RTS/CTS; only port and baud rate are listed as settings here.
        super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS), PortSetting.PORT,
                PortSetting.BAUDRATE);
    }

    /*-- X Override AbstractStation ------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.S88_XPRESSNET_LI;
    }

    protected S88Protocol createDriver(Connection connection) {
        // High speed maps to a mirror size of 4, otherwise to 0. bitsPerModule is passed in
        // S88Protocol's moduleOffset position, where the default 0 leaves the offset handling off.
        return new S88Protocol(getLayout(), getContext(), connection, getLocomotiveInterval(),
                isUseHighSpeed() ? 4 : 0, isInvertAccessoryOutput(), getBitsPerModule());
    }

    @Override
    public int functionCount(DecoderSpec spec) {
        // Every decoder protocol reports 21 functions, whatever the spec.
        return 21;
    }

    /*-- Properties ----------------------------------------------------*/

    public int getBitsPerModule() {
        return bitsPerModule;
    }

    public void setBitsPerModule(int bitsPerModule) {
        this.bitsPerModule = bitsPerModule;
    }

    public boolean isUseHighSpeed() {
        return useHighSpeed;
    }

    public void setUseHighSpeed(boolean useHighSpeed) {
        this.useHighSpeed = useHighSpeed;
    }

    /*-- X Override AbstractStation ------------------------------------*/

    @Override
    public Scale getScale() {
        // Unlike the Roco station, this station reports the sixteen-step scale alias.
        return Scale.ALIAS_SIXTEEN;
    }

    @Override
    protected Request createSession(Connection connection) {
        return createDriver(connection);
    }

}
