package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Placeholder accessory states: {@link #NO} and {@link #NONE}.
 */
public enum AccessoryState implements StateValue {

    /** no state, with an empty label */
    NO(-1, ""),

    /** the "none" state */
    NONE(0, Messages.getString("accessory.state.none"));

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
    public Element getKind() {
        return Element.UNKNOWN;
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
    public int getId() {
        return code;
    }

    @Override
    public String getDescription() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
