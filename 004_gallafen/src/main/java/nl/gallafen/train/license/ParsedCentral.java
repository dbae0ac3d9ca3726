/*
 * Decodes a central's license payload, read through LicenseData, into counts, feature flags and a
 * set of supported interfaces, all fixed once construction ends. The constructor picks a layout
 * from the data version and length, derives optFlags for the interfaces and appFlags for the
 * features, and then sets the booleans and fills the interface set. DEMO is supported in every
 * case. The getters only read the final fields, so nothing changes after construction.
 */
package nl.gallafen.train.license;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Iterator;
import java.util.Set;

import nl.gallafen.common.HashSets;
import nl.gallafen.common.JavaRuntime;
import nl.gallafen.common.Platform;
import nl.gallafen.license.LicenseData;
import nl.gallafen.train.control.InterfaceType;

public class ParsedCentral extends LicenseData implements Central {

    /**
     * Bit positions tested in optFlags, each named by its number. Bit 7 has no constant and adds
     * no interface.
     */
    private static final int FLAG_0 = 0;
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_3 = 3;
    private static final int FLAG_4 = 4;
    private static final int FLAG_5 = 5;
    private static final int FLAG_6 = 6;
    private static final int FLAG_8 = 8;
    private static final int FLAG_9 = 9;
    private static final int FLAG_10 = 10;
    private static final int FLAG_11 = 11;
    private static final int FLAG_12 = 12;
    private static final int FLAG_13 = 13;
    private static final int FLAG_14 = 14;
    private static final int FLAG_15 = 15;
    private static final int FLAG_16 = 16;
    private static final int FLAG_17 = 17;
    private static final int FLAG_18 = 18;
    private static final int FLAG_19 = 19;
    private static final int FLAG_20 = 20;

    /**
     * Starts with DEMO in the constructor and grows only in loadInterfaceTypes. A Set leaves
     * duplicates out, so groups that overlap do no harm.
     */
    private final Set interfaceTypes = HashSets.create();
    private final int locCount;
    private final int locoAddressBits;
    private final int accessoryCount;
    private final int feedbackCount;
    private final int blockCount;
    private final boolean hasCars;
    private final boolean hasRoutes;
    private final boolean isNetworked;
    private final boolean hasMultiScreen;
    private final boolean hasMultiInterface;

    /**
     * super(data) may throw IOException, which CentralLoader turns into a null result. Every
     * branch below must assign all four counts, because they are final fields.
     */
    public ParsedCentral(byte[] data) throws IOException {
        super(data);

        interfaceTypes.add(InterfaceType.DEMO);

        int version = getDataVersion();
        int length = getDataLength();

        int optFlags;
        int appFlags;
        // Version-1 data must be longer than 6 bytes, since byte 6 is read. Shorter version-1 data
        // falls through to the fallback branch.
        if (version == 1 && length > 6) {
            // Layout 1: interface flags at 0, packed counts at 4, feature byte at 6
            optFlags = readInt(0);
            // Only bits 0x08 to 0x80 of this byte are tested below, so its low three bits have no
            // effect.
            appFlags = readByte(6);

            // Each count takes one nibble, from the high nibble to the low one. For counts 0x53F4
            // the results are: locCount 32 from nibble 5, accessoryCount 8 from nibble 3,
            // feedbackCount 0 from nibble 15, blockCount 16 from nibble 4. The unsigned shifts put
            // each nibble lowest, and decodeCount masks off the rest.
            int counts = readShort(4);
            locCount = decodeCount(counts >>> 12);
            accessoryCount = decodeCount(counts >>> 8);
            feedbackCount = decodeCount(counts >>> 4);
            blockCount = decodeCount(counts >>> 0);
        } else if (version == 0 && length > 0) {
            int opt1 = readByte(0);
            // Byte 2 moves up into bits 8 to 15 of optFlags, above byte 0.
            int opt2 = length > 2 ? readByte(2) << 8 : 0;
            int opt3 = length > 1 ? readByte(1) : 0;

            // For opt3 0x25: 0x25 & 3 is 1, giving locCount 32. (0x25 >>> 2) & 3 is 1, giving
            // counts of 256, 256 and 128. 0x25 & 0xF0 is 0x20, which sets hasRoutes.
            switch (opt3 & 0x03) {
                case 0: {
                    locCount = 8;
                    break;
                }
                case 1: {
                    locCount = 32;
                    break;
                }
                case 2: {
                    locCount = 256;
                    break;
                }
                // Tier 3 gives a count of 0.
                default: {
                    locCount = 0;
                }
            }

            switch ((opt3 >>> 2) & 0x03) {
                case 0: {
                    accessoryCount = 64;
                    feedbackCount = 64;
                    blockCount = 32;
                    break;
                }
                case 1: {
                    accessoryCount = 256;
                    feedbackCount = 256;
                    blockCount = 128;
                    break;
                }
                case 2: {
                    accessoryCount = 1024;
                    feedbackCount = 1024;
                    blockCount = 512;
                    break;
                }
                // Size tier 3 sets all three counts to 0.
                default: {
                    accessoryCount = 0;
                    feedbackCount = 0;
                    blockCount = 0;
                }
            }

            optFlags = opt1 | opt2;
            // Masking with 0xF0 clears bit 0x08, so version-0 data never sets hasCars, and
            // locoAddressBits is then 2.
            appFlags = opt3 & 0xF0;
        } else {
            // Reached for any other version, for version 0 with no data, or for version-1 data of
            // 6 bytes or fewer. Both flag sets are 0, so only DEMO ends up supported.
            locCount = 3;
            accessoryCount = 32;
            feedbackCount = 32;
            blockCount = 16;

            appFlags = 0;
            optFlags = 0;
        }

        hasCars = (appFlags & 0x08) != 0;
        // locoAddressBits takes the loc count when cars are licensed and 2 otherwise. For example,
        // version 1 with bit 0x08 set and locCount 32 gives 32.
        locoAddressBits = hasCars ? locCount : 2;
        hasMultiInterface = (appFlags & 0x10) != 0;
        hasRoutes = (appFlags & 0x20) != 0;
        isNetworked = (appFlags & 0x40) != 0;
        hasMultiScreen = (appFlags & 0x80) != 0;

        // Runs after the counts and booleans are set; the order between them does not matter,
        // since it only adds to the set.
        loadInterfaceTypes(optFlags);
    }

    // A nibble holds the power of two of the count; 15 means none
    private int decodeCount(int value) {
        // Nibble 5 gives 1 << 5 = 32, the largest nibble, 14, gives 16384, and 15 gives 0.
        int decoded = value & 0x0F;
        return decoded == 15 ? 0 : 1 << decoded;
    }

    private void loadInterfaceTypes(int value) {
        // The checks are not in bit order, and some bits add whole groups of related interface
        // types at once.
        if (isBitSet(value, FLAG_0)) {
            interfaceTypes.add(InterfaceType.MARKLIN);
        }
        if (isBitSet(value, FLAG_1)) {
            interfaceTypes.add(InterfaceType.INTELLIBOX);
            interfaceTypes.add(InterfaceType.TWINCENTER);
            interfaceTypes.add(InterfaceType.TAMS);
            interfaceTypes.add(InterfaceType.OPEN_DCC);
            interfaceTypes.add(InterfaceType.RAPTOR);
            interfaceTypes.add(InterfaceType.MRDIRECT);
        }
        if (isBitSet(value, FLAG_8)) {
            interfaceTypes.add(InterfaceType.LOCONET);
            interfaceTypes.add(InterfaceType.LOCONET_IP);
            interfaceTypes.add(InterfaceType.LOCONET_MC);
            interfaceTypes.add(InterfaceType.INTELLIBOX_USB);

        }
        if (isBitSet(value, FLAG_6)) {
            interfaceTypes.add(InterfaceType.ECOS);
            interfaceTypes.add(InterfaceType.SYSTEMS);
        }
        if (isBitSet(value, FLAG_5)) {
            interfaceTypes.add(InterfaceType.CS2);
        }
        if (isBitSet(value, FLAG_2)) {
            interfaceTypes.add(InterfaceType.LENZ);
            interfaceTypes.add(InterfaceType.LENZ_USB);
            interfaceTypes.add(InterfaceType.LENZ_IP);
            interfaceTypes.add(InterfaceType.S88_XPRESSNET_LI);
            interfaceTypes.add(InterfaceType.MOBASBS);
        }
        if (isBitSet(value, FLAG_9)) {
            interfaceTypes.add(InterfaceType.ROCO);
        }
        if (isBitSet(value, FLAG_17)) {
            interfaceTypes.add(InterfaceType.HORNBY);
        }

        if (isBitSet(value, FLAG_4)) {
            interfaceTypes.add(InterfaceType.SELECTRIX);
            interfaceTypes.add(InterfaceType.RSLX);
            interfaceTypes.add(InterfaceType.FCC);
            interfaceTypes.add(InterfaceType.MUET);
            interfaceTypes.add(InterfaceType.ZS1);
            interfaceTypes.add(InterfaceType.ZS2);
        }
        if (isBitSet(value, FLAG_13)) {
            interfaceTypes.add(InterfaceType.RMX);
        }
        if (isBitSet(value, FLAG_12)) {
            interfaceTypes.add(InterfaceType.MASSOTH);
        }
        if (isBitSet(value, FLAG_10)) {
            interfaceTypes.add(InterfaceType.ZIMO);
        }
        if (isBitSet(value, FLAG_11)) {
            interfaceTypes.add(InterfaceType.DINAMO);
            interfaceTypes.add(InterfaceType.UCCI);
        }

        if (isBitSet(value, FLAG_14)) {
            interfaceTypes.add(InterfaceType.PM32);
            interfaceTypes.add(InterfaceType.OM32);
            interfaceTypes.add(InterfaceType.OC32);
            interfaceTypes.add(InterfaceType.DTC);
        }
        if (isBitSet(value, FLAG_3)) {
            interfaceTypes.add(InterfaceType.HSI88);
            // HSI88_USB also depends on the machine doing the parsing: it needs a Windows OS and a
            // runtime that supports 1.7. The same license data can therefore yield different sets
            // on different platforms.
            if (Platform.current().getOsType().isWindows()
                    && JavaRuntime.current().supportsVersion(1, 7)) {
                interfaceTypes.add(InterfaceType.HSI88_USB);
            }
        }
        if (isBitSet(value, FLAG_18)) {
            interfaceTypes.add(InterfaceType.DSI2);
        }
        if (isBitSet(value, FLAG_19)) {
            interfaceTypes.add(InterfaceType.UCON_S88);
            interfaceTypes.add(InterfaceType.UCON_MANAGER);
        }

        if (isBitSet(value, FLAG_15)) {
            interfaceTypes.add(InterfaceType.CDB_PC);
            interfaceTypes.add(InterfaceType.CDB_CC);
        }
        if (isBitSet(value, FLAG_16)) {
            interfaceTypes.add(InterfaceType.RC_LINK);
        }

        if (isBitSet(value, FLAG_20)) {
            interfaceTypes.add(InterfaceType.GOT);
        }
    }

    /**
     * The flag is a bit position, not a mask. isBitSet(0x24, 5) tests 0x20 and is true; 0x24 also
     * has bit 2 set, so it enables the CS2 type and the LENZ group.
     */
    private boolean isBitSet(int value, int flag) {
        return (value & (1 << flag)) != 0;
    }

    @Override
    public boolean supportsInterface(InterfaceType type) {
        // Only set membership counts here; unlike DefaultCentral, type.isSupported() is not
        // consulted.
        return interfaceTypes.contains(type);
    }

    @Override
    public int getLocCount() {
        return locCount;
    }

    @Override
    public int getAccessoryCount() {
        return accessoryCount;
    }

    @Override
    public int getFeedbackCount() {
        return feedbackCount;
    }

    @Override
    public int getBlockCount() {
        return blockCount;
    }

    @Override
    public int getAddressBits() {
        // Returns the same field as getLocoAddressBits.
        return locoAddressBits;
    }

    @Override
    public int getLocoAddressBits() {
        return locoAddressBits;
    }

    @Override
    public boolean hasCars() {
        return hasCars;
    }

    @Override
    public boolean isNetworked() {
        return isNetworked;
    }

    @Override
    public boolean hasRoutes() {
        return hasRoutes;
    }

    @Override
    public boolean hasMultiInterface() {
        return hasMultiInterface;
    }

    @Override
    public boolean hasMultiScreen() {
        return hasMultiScreen;
    }

    @Override
    public String toString() {
        // Each part starts with a newline, and the interfaces appear in the hash set's iteration
        // order.
        StringBuilder sb = new StringBuilder();
        sb.append("\nInterface types:");
        Iterator it = interfaceTypes.iterator();
        while (it.hasNext()) {
            InterfaceType interfaceType = (InterfaceType) it.next();
            sb.append(' ');
            sb.append(interfaceType.name());
        }
        sb.append("\nLoc count = ");
        sb.append(locCount);
        sb.append("\nAccessory count = ");
        sb.append(accessoryCount);
        sb.append("\nFeedback count = ");
        sb.append(feedbackCount);
        sb.append("\nBlock count = ");
        sb.append(blockCount);
        sb.append("\nCars = ");
        sb.append(hasCars);
        sb.append("\nRoutes = ");
        sb.append(hasRoutes);
        sb.append("\nNetworked = ");
        sb.append(isNetworked);
        sb.append("\nMulti screen = ");
        sb.append(hasMultiScreen);
        sb.append("\nMulti interface = ");
        sb.append(hasMultiInterface);
        return sb.toString();
    }

    @Override
    public long getVersion() {
        // Comes from getLicenseVersion, not from getDataVersion, which chose the decoding layout.
        return getLicenseVersion();
    }

    /**
     * The start of the expiry date of the license data, in the local time zone; the default expiry
     * when the data names none.
     */
    @Override
    public long getValidUntil() {
        LocalDate expires = getExpires();
        return expires != null
                ? expires.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                : getDefaultExpiry();
    }

}
