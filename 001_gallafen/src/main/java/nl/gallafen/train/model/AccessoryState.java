package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Accessory states: {@link #NO}, {@link #NONE} and the signal aspects the signal painters draw.
 */
public enum AccessoryState implements Controllable, Aspect2, Signal3 {

    /** no state, with an empty label */
    NO(-1, ""),

    /** the "none" state */
    NONE(0, Messages.getString("accessory.state.none")),

    /** signal aspects drawn by the signal painters, coded in declaration order */
    HALT(1, "Halt"),
    FREI(2, "Frei"),
    FREI40(3, "Frei 40"),
    FREI60(4, "Frei 60"),
    FREI40A(5, "Frei 40 A"),
    FREI60A(6, "Frei 60 A"),
    VORSICHT(7, "Vorsicht"),
    VERSCHUB(8, "Verschub"),

    /** every lamp lit */
    ALL(9, Messages.getString("accessory.state.all"));

    /** the internal code used by {@link #getId()} */
    private final int code;
    /** the human-readable label shown on screen */
    private final String label;

    /**
     * The labels are fixed when the enum class initialises, so message lookup happens once.
     */
    AccessoryState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public ElementType getKind() {
        return ElementType.UNKNOWN;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isLocked() {
        // Only NONE reports locked. NO does not.
        return this == NONE;
    }

    @Override
    public boolean isDefined() {
        return this != NO && this != NONE;
    }

    @Override
    public int getId() {
        return code;
    }

    @Override
    public String getDescription() {
        return label;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isNone() {
        return this == NO || this == NONE;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * The packed aspect that route control matches this state by.
     */
    @Override
    public PackedAspect getAspect() {
        switch (this) {
            case HALT:
                return PackedAspect.stop();
            case FREI:
                return PackedAspect.goAheadClear();
            case FREI40:
            case FREI40A:
                return PackedAspect.goAheadSlowPlainMid();
            case FREI60:
            case FREI60A:
                return PackedAspect.goAheadSlowMidA();
            case VORSICHT:
                return PackedAspect.caution();
            case VERSCHUB:
                return PackedAspect.shunt();
            case ALL:
                return PackedAspect.unknown();
            default:
                return PackedAspect.unset();
        }
    }

    /**
     * The states are those of the Austrian signals.
     */
    @Override
    public AspectRules getRules() {
        return AspectRules.OBB;
    }

    /**
     * The state mapping an accessory in this state starts with: one of its kind without rows, as
     * the states keep no outputs of their own.
     */
    public AccessoryMapping getDefaultAccessory() {
        return AccessoryMapping.of(getKind(), ImmutableList.empty());
    }

    /**
     * The stored mapping that replaces the default one; null, as the states keep none.
     */
    public AccessoryMapping getOverrideAccessory() {
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
