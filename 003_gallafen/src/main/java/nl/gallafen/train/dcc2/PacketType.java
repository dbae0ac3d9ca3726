package nl.gallafen.train.dcc2;

import nl.gallafen.train.accessory.ModeInfo;

/**
 * DCC packet types and modes.
 *
 */
public enum PacketType implements ModeInfo {
    // @formatter:off
    UNKNOWN    (0),
    IDLE       (1),
    RESET      (2),
    SPEED      (3),
    F0_F4      (4),
    F5_F8      (5),
    F9_F12     (6),
    F13_F20    (7),
    F21_F28    (8),
    F29_F36    (9),
    F37_F44    (10),
    F45_F52    (11),
    F53_F60    (12),
    F61_F68    (13),
    SPEED_FUNC (18),
    BINARY     (19),
    STATE      (20),
    ASPECT     (21),
    CV         (22);
    // @formatter:on

    private final int code;

    private PacketType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Every decoded type except UNKNOWN is valid.
     */
    public boolean isValid() {
        return this != UNKNOWN;
    }

    @Override
    public boolean isSpeed() {
        return this == SPEED || this == SPEED_FUNC;
    }

    @Override
    public boolean isFunction() {
        // The function groups rely on F0_F4..F61_F68 having consecutive codes 4..13. SPEED_FUNC
        // and BINARY also count as function carriers.
        return (code >= F0_F4.code && code <= F61_F68.code) || this == BINARY || this == SPEED_FUNC;
    }

    @Override
    public int getFunctionIndex() {
        // The group index is 0 for F0_F4 and 9 for F61_F68, and -1 means the type is not a
        // function group.
        return (code >= F0_F4.code && code <= F61_F68.code) ? (code - F0_F4.code) : -1;
    }

    public boolean isBinary() {
        return this == BINARY;
    }

    @Override
    public boolean isAccessory() {
        return this == STATE || this == ASPECT;
    }

    public boolean isStandardMode() {
        // The standard range runs by code from SPEED to F21_F28, so it includes F13_F20 but not
        // F29_F36 and above.
        return code >= SPEED.code && code <= F21_F28.code;
    }

    public boolean isCv() {
        return this == CV;
    }

    /**
     * The reset packet stops the decoders, so it goes before the other packets.
     */
    public boolean isPriority() {
        return this == RESET;
    }

    /**
     * Accessory and programming packets keep being sent from the refresh store once queued.
     */
    public boolean isSticky() {
        return isAccessory() || isCv();
    }

    /**
     * Speed and function packets are sent again to refresh the decoders; the sticky ones are
     * sent again as well.
     */
    public boolean isRepeatable() {
        return isSpeed() || isFunction() || isSticky();
    }

}
