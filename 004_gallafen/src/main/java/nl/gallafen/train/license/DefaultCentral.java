/*
 * Fallback Central used when no license data has been parsed. It has a fixed list of interfaces,
 * small fixed counts and every optional feature off. It has no name, description or user, its
 * version and uptime are 0, and validateFor reports NO_DATA.
 */
package nl.gallafen.train.license;

import java.util.EnumSet;

import nl.gallafen.license.LicenseStatus;
import nl.gallafen.train.control.InterfaceType;

public class DefaultCentral implements Central {

    /**
     * Lists the interfaces this central allows. DEMO is included, as it is in every ParsedCentral.
     */
    private final EnumSet supportedInterfaces = EnumSet.of(
            InterfaceType.DEMO,
            InterfaceType.MARKLIN,
            InterfaceType.TAMS,
            InterfaceType.OPEN_DCC,
            InterfaceType.RAPTOR,
            InterfaceType.MRDIRECT,
            InterfaceType.TWINCENTER,
            InterfaceType.INTELLIBOX,
            InterfaceType.ECOS,
            InterfaceType.SYSTEMS,
            InterfaceType.CS2,
            InterfaceType.LENZ,
            InterfaceType.LENZ_USB,
            InterfaceType.LENZ_IP,
            InterfaceType.S88_XPRESSNET_LI,
            InterfaceType.MOBASBS,
            InterfaceType.ROCO,
            InterfaceType.SELECTRIX,
            InterfaceType.FCC,
            InterfaceType.MUET,
            InterfaceType.RSLX,
            InterfaceType.RMX,
            InterfaceType.ZS1,
            InterfaceType.ZS2,
            InterfaceType.ZIMO,
            InterfaceType.MASSOTH,
            InterfaceType.DINAMO,
            InterfaceType.OM32,
            InterfaceType.OC32,
            InterfaceType.DSI2,
            InterfaceType.HSI88,
            InterfaceType.UCON_S88,
            InterfaceType.CDB_PC,
            InterfaceType.CDB_CC,
            InterfaceType.RC_LINK
    );

    public DefaultCentral() {
    }

    @Override
    public boolean supportsInterface(InterfaceType type) {
        // Both conditions must hold: a listed type is still refused when type.isSupported() is
        // false.
        return type.isSupported() && supportedInterfaces.contains(type);
    }

    @Override
    public int getLocCount() {
        return 0;
    }

    @Override
    public int getAccessoryCount() {
        return 3;
    }

    @Override
    public int getFeedbackCount() {
        return 32;
    }

    @Override
    public int getBlockCount() {
        return 32;
    }

    @Override
    public int getAddressBits() {
        return 16;
    }

    @Override
    public int getLocoAddressBits() {
        // The two address-bit values differ here, 16 against 3, whereas ParsedCentral returns one
        // field for both.
        return 3;
    }

    @Override
    public boolean hasCars() {
        return false;
    }

    @Override
    public boolean isNetworked() {
        return false;
    }

    @Override
    public boolean hasRoutes() {
        // Because this is false, the inherited isControlEnabled also returns false.
        return false;
    }

    @Override
    public boolean hasMultiInterface() {
        return false;
    }

    @Override
    public boolean hasMultiScreen() {
        return false;
    }

    @Override
    public long getVersion() {
        return 0L;
    }

    @Override
    public long getUptime() {
        return 0L;
    }

    @Override
    public String getName() {
        // A null name also makes the inherited getKey return null.
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * No user holds this central.
     */
    @Override
    public String getUser() {
        return null;
    }

    @Override
    public LicenseStatus validateFor(int version, int year, String installed) {
        // The result is the same for any version, year or installed string.
        return LicenseStatus.NO_DATA;
    }
}
