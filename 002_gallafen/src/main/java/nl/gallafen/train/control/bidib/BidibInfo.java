package nl.gallafen.train.control.bidib;

import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;

/**
 * What the identifier of a BiDiB port tells about the port: the hardware type held in its low
 * byte, as {@link Identifier#withLowByte(HardwareType)} puts it there.
 */
public final class BidibInfo {

    private final HardwareType type;

    private BidibInfo(final HardwareType type) {
        this.type = type;
    }

    /**
     * A type is encoded in the low byte with bit 0x80 set; a low byte without that bit names no
     * type, which gives UNKNOWN.
     */
    public static BidibInfo of(final Identifier id) {
        final int low = id.getByteAt(0);
        final HardwareType type = (low & 0x80) != 0
            ? HardwareType.UNKNOWN.fromValue(low & 0x7F)
            : HardwareType.UNKNOWN;
        return new BidibInfo(type);
    }

    public HardwareType getType() {
        return type;
    }

    public boolean isTrack() {
        return type.isTrack();
    }

    public boolean isAccessory() {
        return type.isAccessory();
    }

    public boolean isSwitch() {
        return type.isSwitch();
    }
}
