package nl.gallafen.train.model;

import nl.gallafen.common.Messages;
import nl.gallafen.util.Ordinal;

/**
 * The side of the block.
 *
 */
public enum Direction implements Marker, Option {

    /** Not on any side. */
    NONE (0, Messages.get("unknown")),

    /** Previous side. */
    PREV (-1, Messages.get("block.previous")),

    /** Next side. */
    NEXT (1, Messages.get("block.next")),

    /** Both sides included. */
    BOTH (2, Messages.get("block.both"));

    /**
     * Any negative number maps to PREV. Anything that is not 1 or 2, including 0 and values above
     * 2, maps to NONE.
     */
    public static Direction fromValue(int value) {
        if (value < 0) {
            return PREV;
        } else if (value == 1) {
            return NEXT;
        } else if (value == 2) {
            return BOTH;
        } else {
            return NONE;
        }
    }

    private final int value;
    private final String label;

    private Direction(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int getOrdinal() {
        return value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Ordinal withOrdinal(int value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * The text to show, as {@link #toString()}.
     */
    public String getText() {
        return label;
    }

    /**
     * The first side this direction covers: PREV for PREV and BOTH, NEXT for NEXT, else NONE.
     */
    public Direction getPrimary() {
        return (this == BOTH) ? PREV : this;
    }

    /**
     * The second side this direction covers: NEXT for BOTH, NONE for any other direction.
     */
    public Direction getSecondary() {
        return (this == BOTH) ? NEXT : NONE;
    }

    public boolean isSet() {
        return this != NONE;
    }

    /**
     * @return true when the direction covers the previous side, so that a distance from the start
     *         of the block is measured from its other end
     */
    public boolean reversesStart() {
        return this == PREV || this == BOTH;
    }

    /**
     * @return true when the direction covers the next side, so that a distance from the end of
     *         the block is measured from its other end
     */
    public boolean reversesEnd() {
        return this == NEXT || this == BOTH;
    }

    /**
     * @return true when the direction has no value, that is, when it is not set
     */
    public boolean isEmpty() {
        return !isSet();
    }

    /**
     * @return true when the direction has a value, that is, when it is set
     */
    public boolean hasValue() {
        return isSet();
    }

    /**
     * A block's feedback side is active when one side (or both) reports.
     */
    public boolean isActive() {
        return isSet();
    }

    /**
     * A block's feedback is on when a side reports, as {@link #isActive()}.
     */
    public boolean isOn() {
        return isActive();
    }

    /**
     * Both sides of a block reporting at once is an alarm.
     */
    public boolean isAlarm() {
        return this == BOTH;
    }

    /**
     * A block's feedback side is free when no side reports.
     */
    public boolean isFree() {
        return !isSet();
    }

    /**
     * Indicates if there is explicitly one side,
     * instead of both or none (unspecified).
     *
     * @return true if an adjacent side is set
     */
    public boolean isAdjacent() {
        // NONE and BOTH give false here.
        return (this == PREV) || (this == NEXT);
    }

    public boolean isNext() {
        return this == NEXT;
    }

    /**
     * The end of the block this direction points to, as {@link #getSide()}.
     */
    public TrackSide getEnd() {
        return getSide();
    }

    public boolean isPrev() {
        return this == PREV;
    }

    /**
     * Whether the given drive direction points to this side: forward to the next side, backward to
     * the previous one, none to none.
     */
    public boolean matches(Direction2 other) {
        return other != null && getValue() == other.getCode();
    }

    public boolean isBoth() {
        return this == BOTH;
    }

    /**
     * The track side of the same name.
     */
    public TrackSide getSide() {
        return TrackSide.of(this);
    }

    /**
     * BOTH covers every side but NONE; any other side covers only itself.
     */
    public boolean covers(Direction other) {
        return (this == BOTH) ? other != NONE : this == other;
    }

    /**
     * True only when this and the other are the two different adjacent sides.
     */
    public boolean isOpposite(Direction other) {
        return isAdjacent() && (other == reverse());
    }

    /**
     * Compares by value, so NONE opposes NONE (0 == -0). BOTH opposes nothing, since -2 is no
     * direction's value.
     */
    public boolean opposes(Direction other) {
        return value == -other.value;
    }

    /**
     * BOTH stays BOTH and NONE stays NONE, while PREV and NEXT swap places.
     */
    public Direction reverse() {
        return ((this == BOTH) ? this : fromValue(-value));
    }

}
