/*
 * Describes a serial station whose session driver is a LocDatabaseSync built from the layout,
 * context, connection and this object's flags. createDriver reads the current property values each
 * time it runs, so a change made through the setters applies only to drivers created afterwards.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class MobaSbsInterface extends AbstractSerialStation {
    /*-- Fields --------------------------------------------------------*/

    private volatile boolean enabledOnStart, sendCabinFlags;

    /*-- Constructors --------------------------------------------------*/

    public MobaSbsInterface(ControlHandler handler) {
        // Defaults to 19200 baud with RTS/CTS flow control; port, baud rate and flow control are
        // the settings listed for this station.
        super(handler, PortSettings.of(BaudRate.BAUD_19200, FlowControl.RTS_CTS), PortSetting.PORT, PortSetting.BAUDRATE,
                PortSetting.FLOWCONTROL);
    }

    /*-- AbstractSerialStation -----------------------------------------*/

    public InterfaceType getInterfaceType() {
        return InterfaceType.MOBASBS;
    }

    protected LocDatabaseSync createDriver(Connection connection) {
        // The flags are booleans passed by value, so a later setter call does not reach a driver
        // that already exists.
        return new LocDatabaseSync(getLayout(), getContext(), connection, isEnabledOnStart(), isSendCabinFlags(), isInvertAccessoryOutput(),
                isNewFunctions());
    }

    /*-- Properties ----------------------------------------------------*/

    public boolean isEnabledOnStart() {
        return enabledOnStart;
    }

    public void setEnabledOnStart(boolean enableOnStart) {
        this.enabledOnStart = enableOnStart;
    }

    public boolean isSendCabinFlags() {
        return sendCabinFlags;
    }

    public void setSendCabinFlags(boolean sendCabinFlags) {
        this.sendCabinFlags = sendCabinFlags;
    }
}
