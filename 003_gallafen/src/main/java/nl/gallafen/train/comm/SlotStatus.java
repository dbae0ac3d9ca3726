/*
 * Maps the status byte of a slot to a SlotStatus and answers whether a status counts as known,
 * free, in use or active.
 */
package nl.gallafen.train.comm;

public enum SlotStatus {

    UNKNOWN(-1), FREE(0), COMMON(1), IDLE(2), IN_USE(3), UP_CONSISTED(0x40);

    private final int value;

    /**
     * Bit 0x40 wins over everything else; otherwise bits 4 and 5 choose the status, e.g. 0x30
     * gives IN_USE and 0x13 gives COMMON. Those two bits always yield 0 to 3, so UNKNOWN is never
     * returned here.
     */
    public static SlotStatus fromByte(int status) {
        if ((status & 0x40) != 0) {
            return UP_CONSISTED;
        }
        switch (status >> 4 & 0x3) {
            case 0: return FREE;
            case 1: return COMMON;
            case 2: return IDLE;
            case 3: return IN_USE;
            default: return UNKNOWN;
        }
    }

    /**
     * Same as fromByte.
     */
    public static SlotStatus fromValue(int status) {
        return fromByte(status);
    }

    private SlotStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isFree() {
        return this == FREE;
    }

    public boolean isInUse() {
        return this == IN_USE;
    }

    public boolean isActive() {
        return this == COMMON || this == IN_USE;
    }
}
