/*
 * Fixed demo-mode configuration with hard-coded counts, a broad set of supported bus types and no
 * license data. A single instance is shared, and ControllerLoader hands it to the license manager
 * as the default. Its counts reach the license limits through the Controller defaults, and its
 * dates, user and comment are null.
 */
package nl.gallafen.train.controller;

import java.time.LocalDate;
import java.util.EnumSet;

import nl.gallafen.license.LicenseStatus;
import nl.gallafen.train.accessory.BusType;

/**
 * Represents a demo mode controller configuration.
 *
 */
public final class DemoController implements Controller {

    /**
     * Created once when the class loads; getInstance hands out this one object.
     */
    private static final DemoController INSTANCE = new DemoController();

    /**
     * Bus types supported in demo mode.
     */
    private final EnumSet SUPPORTED_TYPES =
        EnumSet.of(BusType.DEMO, BusType.MARKLIN, BusType.TAMS,
            BusType.MC2, BusType.OPEN_DCC, BusType.RAPTOR,
            BusType.MRDIRECT, BusType.TWINCENTER, BusType.INTELLIBOX,
            BusType.ECOS, BusType.SYSTEMS, BusType.CS2,
            BusType.LENZ, BusType.LENZ_USB, BusType.LENZ_IP, BusType.S88_XPRESSNET_LI,
            BusType.MOBASBS, BusType.ZF5, BusType.ROCO, BusType.Z21, BusType.MDE,
            BusType.HORNBY, BusType.NCE, BusType.SELECTRIX, BusType.RSLX, BusType.RMX,
            BusType.RMX_NET, BusType.MUET, BusType.FCC, BusType.ZS1, BusType.ZS2,
            BusType.MX1, BusType.MX10S, BusType.MX10N, BusType.MASSOTH,
            BusType.BIDIB, BusType.NETBIDIB, BusType.DINAMO, BusType.OM32,
            BusType.OC32, BusType.DTC, BusType.DSI2, BusType.HSI88, BusType.HSI88_USB,
            BusType.SRSEII, BusType.CDB_CC, BusType.CDB_PC,
            BusType.LODI_RE, BusType.LODI_S88, BusType.LODI_SC,
            BusType.UCON_S88, BusType.UCON_MANAGER, BusType.SPROG, BusType.RC_LINK,
            BusType.DCC_EX, BusType.BL_GBM16XN,
            BusType.GOT, BusType.KPF_SPEED_CAT, BusType.RZTEC_SPEEDBOX);

    /**
     * Gets the controller instance.
     *
     * @return the controller
     */
    public static final DemoController getInstance () {
        // Every caller receives the same object, which holds no state that changes.
        return INSTANCE;
    }

    /**
     * The private constructor keeps INSTANCE as the only object of this class.
     */
    private DemoController () {}

    @Override
    public boolean hasLocs () {
        // Through the Controller defaults this makes hasTrains true, while hasLanes returning
        // false makes hasCars false.
        return true;
    }

    @Override
    public boolean hasLanes () {
        return false;
    }

    @Override
    public boolean hasExtra () {
        return false;
    }

    @Override
    public boolean isNetworked () {
        return false;
    }

    @Override
    public boolean hasRoutes () {
        return false;
    }

    @Override
    public boolean isProgrammable () {
        return false;
    }

    @Override
    public boolean isSerialServer () {
        return false;
    }

    @Override
    public int getVersion () {
        // Demo mode carries no license, so the version is 0.
        return 0;
    }

    @Override
    public int getBoosterCount () {
        return 1;
    }

    @Override
    public int getActionCount () {
        return 3;
    }

    @Override
    public int getLocCount () {
        return 3;
    }

    @Override
    public int getSignalCount () {
        return 3;
    }

    @Override
    public int getAccessoryCount () {
        // Through the Controller defaults this gives getFeedbackLimit a value of 32, and
        // getFeedbackCount gives getBoosterLimit a value of 32.
        return 32;
    }

    @Override
    public int getFeedbackCount () {
        return 32;
    }

    @Override
    public int getBlockCount () {
        return 16;
    }

    @Override
    public int getLaneCount () {
        return 8;
    }

    @Override
    public int getInterfaceCount () {
        return 1;
    }

    @Override
    public int getBoardCount () {
        return 1;
    }

    @Override
    public boolean isSupported (BusType busType) {
        // DEMO is in the set, so demo mode always supports it, just as ConfiguredController always
        // adds it.
        return SUPPORTED_TYPES.contains(busType);
    }

    @Override
    public LicenseStatus validateFor (int unitID, int productID, String serialNumber) {
        // Validation always reports NO_DATA, whatever unit, product or serial number is passed.
        return LicenseStatus.NO_DATA;
    }

    @Override
    public LocalDate getCreated () {
        // The null dates mean that none is set, as Controller documents.
        return null;
    }

    @Override
    public LocalDate getExpires () {
        return null;
    }

    @Override
    public String getUser () {
        return null;
    }

    @Override
    public String getComment () {
        return null;
    }

    @Override
    public String getTitle () {
        return "Demo";
    }

    @Override
    public String toString () {
        // Uses the same text as getTitle, so it prints "Demo".
        return getTitle();
    }
}
