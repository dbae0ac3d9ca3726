/*
 * Turns received license bytes into a controller configuration: which bus types it supports, how
 * many items of each kind it allows, and which feature flags it grants. The constructor passes the
 * bytes to LicenseData and always adds DEMO to the supported types. For edition 2 data of at least
 * 18 bytes, it reads a 32-bit feature word at offset 0 and maps it to bus types through
 * loadFeatures and isBitSet. It then reads a 16-bit flag word at offset 6 and ten encoded count
 * bytes starting at offset 8, decoding the counts through unsignedByteAt; any other data gets
 * fixed defaults instead. Every value is final after construction, so the getters only read it
 * back, getTitle derives a tier name from the flags, and appendDetails adds them to the text
 * LicenseData builds. ControllerLoader creates this class and returns null when construction
 * throws an IOException.
 */
package nl.gallafen.train.controller;

import java.io.IOException;
import java.util.Set;

import nl.gallafen.license.LicenseData;
import nl.gallafen.train.accessory.BusType;
import nl.gallafen.util.Sets;

/**
 * Represents a controller configuration
 * parsed from received license data.
 *
 */
public final class ConfiguredController extends LicenseData implements Controller {

    /**
     * Bit positions in the feature word read at offset 0; loadFeatures tests each one to enable a
     * group of bus types.
     */
    private static final int FEATURE_BIT_0 = 0;

    private static final int FEATURE_BIT_1 = 1;

    private static final int FEATURE_BIT_2 = 2;

    private static final int FEATURE_BIT_3 = 3;

    private static final int FEATURE_BIT_4 = 4;

    private static final int FEATURE_BIT_5 = 5;

    private static final int FEATURE_BIT_6 = 6;

    private static final int FEATURE_BIT_8 = 8;

    private static final int FEATURE_BIT_9 = 9;

    private static final int FEATURE_BIT_10 = 10;

    private static final int FEATURE_BIT_11 = 11;

    private static final int FEATURE_BIT_12 = 12;

    private static final int FEATURE_BIT_13 = 13;

    private static final int FEATURE_BIT_14 = 14;

    private static final int FEATURE_BIT_15 = 15;

    private static final int FEATURE_BIT_16 = 16;

    private static final int FEATURE_BIT_17 = 17;

    private static final int FEATURE_BIT_18 = 18;

    private static final int FEATURE_BIT_19 = 19;

    private static final int FEATURE_BIT_20 = 20;

    private static final int FEATURE_BIT_21 = 21;

    private static final int FEATURE_BIT_22 = 22;

    /**
     * Filled only during construction, first with DEMO and then by loadFeatures; isSupported reads
     * it afterwards.
     */
    private final Set supportedTypes = Sets.newHashSet();

    /**
     * Decoded counts; through the Controller defaults they become the license limits, for example
     * interfaceCount becomes getDeviceLimit.
     */
    private final int interfaceCount;

    private final int feedbackCount;

    private final int accessoryCount;

    private final int boosterCount;

    private final int actionCount;

    private final int boardCount;

    private final int locCount;

    private final int blockCount;

    private final int signalCount;

    private final int laneCount;

    /**
     * Flags from the word at offset 6, or the fixed defaults; getTitle and appendDetails branch on
     * them.
     */
    private final boolean hasLocs;

    private final boolean hasLanes;

    private final boolean hasRoutes;

    private final boolean isNetworked;

    private final boolean hasExtra;

    private final boolean isProgrammable;

    private final boolean isSerialServer;

    /**
     * Creates the configured controller representation.
     *
     * @param data the license data in bytes
     */
    public ConfiguredController (byte[] data) throws IOException {
        // An IOException thrown while the parent reads the data propagates out of this
        // constructor, and ControllerLoader.decodePayload then yields null.
        super(data);
        // DEMO is added before the branch, so both the parsed and the default configuration
        // support it.
        supportedTypes.add(BusType.DEMO);
        // The count reads end at offset 17, which the check for at least 18 bytes matches; any
        // other edition, or shorter data, takes the default branch.
        if (getEdition() == 2 && getDataLength() >= 18) {
            // Example: a feature word of 0x101 sets bits 0 and 8, adding MARKLIN and the LOCONET
            // group.
            loadFeatures(intAt(0));

            // Example: a flag word of 0x0301 sets hasLocs, hasExtra and isNetworked and leaves the
            // other four false.
            final int featureSet = shortAt(6);
            hasLocs = (featureSet & 0x0001) != 0;
            hasLanes = (featureSet & 0x0002) != 0;
            hasRoutes = (featureSet & 0x0004) != 0;
            isProgrammable = (featureSet & 0x0008) != 0;
            hasExtra = (featureSet & 0x0100) != 0;
            isNetworked = (featureSet & 0x0200) != 0;
            isSerialServer = (featureSet & 0x0400) != 0;

            // The ten counts are stored in this fixed order, one byte each, so the field order of
            // these reads must match the data.
            int offset = 8;
            // Each byte is decoded by unsignedByteAt; for example, byte 5 gives 32 and byte 0xFE
            // gives 1.
            interfaceCount = unsignedByteAt(byteAt(offset++));
            feedbackCount = unsignedByteAt(byteAt(offset++));
            accessoryCount = unsignedByteAt(byteAt(offset++));
            boosterCount = unsignedByteAt(byteAt(offset++));
            actionCount = unsignedByteAt(byteAt(offset++));
            boardCount = unsignedByteAt(byteAt(offset++));
            locCount = unsignedByteAt(byteAt(offset++));
            blockCount = unsignedByteAt(byteAt(offset++));
            signalCount = unsignedByteAt(byteAt(offset++));
            laneCount = unsignedByteAt(byteAt(offset++));
        } else {
            // Every final field must be assigned in both branches, so a new field needs a value
            // here as well as in the parsing branch.
            hasLocs = true;
            hasLanes = true;
            hasRoutes = false;
            isNetworked = false;
            hasExtra = false;
            isProgrammable = false;
            isSerialServer = false;
            interfaceCount = 1;
            feedbackCount = 32;
            accessoryCount = 34;
            boosterCount = 1;
            actionCount = 3;
            boardCount = 1;
            locCount = 3;
            blockCount = 16;
            signalCount = 3;
            laneCount = 8;
        }
    }

    /**
     * Decodes a count: with the high bit set the count is the inverted byte,
     * otherwise the byte is a power of two exponent (below 16, else 1).
     */
    private static int unsignedByteAt (int value) {
        // With the high bit set, the count is the inverted low byte: 0x85 gives 0x7A, which is
        // 122. Otherwise the byte is an exponent: 4 gives 16, and 16 or more falls back to 1.
        if ((value & 0x80) != 0)
            return ~value & 0xFF;
        else
            return value < 16 ? 1 << value: 1;
    }

    /**
     * Each tested bit adds a fixed group of bus types. Because the target is a set, the order of
     * the tests does not matter, and a type added twice is stored once.
     */
    private void loadFeatures (int bits) {
        // Bit 0 alone enables MARKLIN, while bit 1 enables the seven types below it.
        if (isBitSet(bits, FEATURE_BIT_0))
            supportedTypes.add(BusType.MARKLIN);
        if (isBitSet(bits, FEATURE_BIT_1)) {
            supportedTypes.add(BusType.INTELLIBOX);
            supportedTypes.add(BusType.TWINCENTER);
            supportedTypes.add(BusType.TAMS);
            supportedTypes.add(BusType.MC2);
            supportedTypes.add(BusType.OPEN_DCC);
            supportedTypes.add(BusType.RAPTOR);
            supportedTypes.add(BusType.MRDIRECT);
        }
        if (isBitSet(bits, FEATURE_BIT_8)) {
            supportedTypes.add(BusType.LOCONET);
            supportedTypes.add(BusType.LOCONET_MC);
            supportedTypes.add(BusType.LOCONET_TCP);
            supportedTypes.add(BusType.LOCONET_SERVER);
            supportedTypes.add(BusType.INTELLIBOX_USB);
            supportedTypes.add(BusType.DR5000_USB);
        }
        if (isBitSet(bits, FEATURE_BIT_6)) {
            supportedTypes.add(BusType.ECOS);
            supportedTypes.add(BusType.SYSTEMS);
        }
        if (isBitSet(bits, FEATURE_BIT_5))
            supportedTypes.add(BusType.CS2);
        if (isBitSet(bits, FEATURE_BIT_2)) {
            supportedTypes.add(BusType.LENZ);
            supportedTypes.add(BusType.LENZ_USB);
            supportedTypes.add(BusType.LENZ_IP);
            supportedTypes.add(BusType.S88_XPRESSNET_LI);
            supportedTypes.add(BusType.MOBASBS);
            supportedTypes.add(BusType.ZF5);
        }
        if (isBitSet(bits, FEATURE_BIT_9)) {
            supportedTypes.add(BusType.ROCO);
            supportedTypes.add(BusType.Z21);
            supportedTypes.add(BusType.MDE);
        }
        if (isBitSet(bits, FEATURE_BIT_17)) {
            supportedTypes.add(BusType.HORNBY);
            supportedTypes.add(BusType.NCE);
        }
        if (isBitSet(bits, FEATURE_BIT_4)) {
            supportedTypes.add(BusType.SELECTRIX);
            supportedTypes.add(BusType.RSLX);
            supportedTypes.add(BusType.FCC);
            supportedTypes.add(BusType.MUET);
            supportedTypes.add(BusType.ZS1);
            supportedTypes.add(BusType.ZS2);
        }
        if (isBitSet(bits, FEATURE_BIT_13)) {
            supportedTypes.add(BusType.RMX);
            supportedTypes.add(BusType.RMX_NET);
        }
        if (isBitSet(bits, FEATURE_BIT_12))
            supportedTypes.add(BusType.MASSOTH);
        if (isBitSet(bits, FEATURE_BIT_10)) {
            supportedTypes.add(BusType.MX1);
            supportedTypes.add(BusType.MX10S);
            supportedTypes.add(BusType.MX10N);
        }
        if (isBitSet(bits, FEATURE_BIT_21)) {
            supportedTypes.add(BusType.BIDIB);
            supportedTypes.add(BusType.NETBIDIB);
        }
        if (isBitSet(bits, FEATURE_BIT_22)) {
            supportedTypes.add(BusType.SPROG);
            supportedTypes.add(BusType.DCC_EX);
        }
        if (isBitSet(bits, FEATURE_BIT_11)) {
            supportedTypes.add(BusType.DINAMO);
            supportedTypes.add(BusType.UCCI);
        }
        if (isBitSet(bits, FEATURE_BIT_14)) {
            supportedTypes.add(BusType.PM32);
            supportedTypes.add(BusType.OM32);
            supportedTypes.add(BusType.OC32);
            supportedTypes.add(BusType.DTC);
        }
        if (isBitSet(bits, FEATURE_BIT_3)) {
            supportedTypes.add(BusType.HSI88);
            supportedTypes.add(BusType.HSI88_USB);
            supportedTypes.add(BusType.DSI2);
        }
        if (isBitSet(bits, FEATURE_BIT_18)) {
            supportedTypes.add(BusType.LODI_SC);
            supportedTypes.add(BusType.LODI_S88);
            supportedTypes.add(BusType.LODI_RE);
            supportedTypes.add(BusType.LODI_RE_LX);
            supportedTypes.add(BusType.LODI_S88_LX);
        }
        if (isBitSet(bits, FEATURE_BIT_19)) {
            supportedTypes.add(BusType.UCON_S88);
            supportedTypes.add(BusType.UCON_MANAGER);
            supportedTypes.add(BusType.ARTNET);
        }
        if (isBitSet(bits, FEATURE_BIT_15)) {
            supportedTypes.add(BusType.SRSEII);
            supportedTypes.add(BusType.CDB_CC);
            supportedTypes.add(BusType.CDB_PC);
        }
        if (isBitSet(bits, FEATURE_BIT_16)) {
            supportedTypes.add(BusType.RC_LINK);
            supportedTypes.add(BusType.BL_GBM16XN);
        }
        if (isBitSet(bits, FEATURE_BIT_20)) {
            supportedTypes.add(BusType.GOT);
            supportedTypes.add(BusType.KPF_SPEED_CAT);
            supportedTypes.add(BusType.RZTEC_SPEEDBOX);
        }
    }

    /**
     * Builds a one-bit mask from the position; for bit 22 the mask is 0x400000.
     */
    private static boolean isBitSet (int bits, int bit) {
        return (bits & (1 << bit)) != 0;
    }

    @Override
    public boolean isSupported (BusType busType) {
        // Any type not added during construction, including every type when the feature word is
        // zero, except DEMO, gives false.
        return supportedTypes.contains(busType);
    }

    @Override
    public int getInterfaceCount () {
        // This and the following getters return values fixed at construction, so no getter changes
        // after the object is built.
        return interfaceCount;
    }

    @Override
    public int getBoosterCount () {
        return boosterCount;
    }

    @Override
    public int getLocCount () {
        return locCount;
    }

    @Override
    public int getAccessoryCount () {
        return accessoryCount;
    }

    @Override
    public int getFeedbackCount () {
        return feedbackCount;
    }

    @Override
    public int getSignalCount () {
        return signalCount;
    }

    @Override
    public int getLaneCount () {
        return laneCount;
    }

    @Override
    public int getActionCount () {
        return actionCount;
    }

    @Override
    public int getBlockCount () {
        return blockCount;
    }

    @Override
    public int getBoardCount () {
        return boardCount;
    }

    @Override
    public boolean hasLocs () {
        // Controller.hasTrains delegates here, and appendDetails prints the loc and block counts
        // only when this is true.
        return hasLocs;
    }

    @Override
    public boolean hasLanes () {
        return hasLanes;
    }

    @Override
    public boolean isNetworked () {
        return isNetworked;
    }

    @Override
    public boolean hasExtra () {
        return hasExtra;
    }

    @Override
    public boolean hasRoutes () {
        return hasRoutes;
    }

    @Override
    public boolean isProgrammable () {
        return isProgrammable;
    }

    @Override
    public boolean isSerialServer () {
        return isSerialServer;
    }

    @Override
    public String getTitle () {
        // Programmable, extra, networked, locs and lanes gives "Ultimate"; the same without lanes
        // gives "Pro"; programmable and extra without networking gives "Plus"; otherwise routes
        // give "Standard" and no routes give "Lite".
        if (isProgrammable && hasExtra)
            if (isNetworked)
                return hasLocs && hasLanes ? "Ultimate": "Pro";
            else
                return "Plus";
        else
            return hasRoutes ? "Standard": "Lite";
    }

    @Override
    public int getVersion () {
        // The version kept by LicenseData is cast to the int this interface returns.
        return (int) getLicenseVersion();
    }

    @Override
    protected void appendDetails (StringBuilder buffer) {
        // The parent's details come first, and each group below is set off by a blank line.
        super.appendDetails(buffer);
        buffer.append('\n');
        buffer.append("\nInterface count = ");
        buffer.append(interfaceCount);
        buffer.append("\nFeedback count = ");
        buffer.append(feedbackCount);
        buffer.append("\nAccessory count = ");
        buffer.append(accessoryCount);
        buffer.append("\nBooster count = ");
        buffer.append(boosterCount);
        buffer.append("\nAction count = ");
        buffer.append(actionCount);
        buffer.append("\nBoard count = ");
        buffer.append(boardCount);
        // Loc and block counts are shown only with locs enabled, and the lane count only with
        // lanes enabled.
        if (hasLocs) {
            buffer.append("\nLoc count = ");
            buffer.append(locCount);
            buffer.append("\nBlock count = ");
            buffer.append(blockCount);
        }
        if (hasLanes) {
            buffer.append("\nLane count = ");
            buffer.append(laneCount);
        }
        // The flag section follows the counts and is printed whatever the flag values are.
        buffer.append('\n');
        buffer.append("\nRoutes = ");
        buffer.append(hasRoutes);
        buffer.append("\nNetworked = ");
        buffer.append(isNetworked);
        buffer.append("\nExtra = ");
        buffer.append(hasExtra);
        buffer.append("\nProgramming = ");
        buffer.append(isProgrammable);
        buffer.append("\nSerial Server = ");
        buffer.append(isSerialServer);
    }
}
