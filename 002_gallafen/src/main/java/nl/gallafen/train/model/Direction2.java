/*
 * Models three travel directions whose codes are the signs 1, -1 and 0, so reversing and combining
 * directions reduce to arithmetic on the code followed by fromValue. fromValue takes any int and
 * keeps only its sign.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum Direction2 implements CodedValue, Marker {

    NONE(0, Messages.getString("direction.none")),
    FORWARD(1, Messages.getString("direction.forward")),
    BACKWARD(-1, Messages.getString("direction.backward"));

    private final int value;
    private final String label;

    /**
     * Only the sign counts: fromValue(5) is FORWARD, fromValue(-3) is BACKWARD, and fromValue(0)
     * is NONE.
     */
    public static Direction2 fromValue(int value) {
        if (value > 0) {
            return FORWARD;
        } else if (value < 0) {
            return BACKWARD;
        }
        return NONE;
    }

    private Direction2(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public int getCode() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isForward() {
        return this == FORWARD;
    }

    /**
     * Whether this is the reversed way round: backward.
     */
    public boolean isReversed() {
        return isBackward();
    }

    public boolean isBackward() {
        return this == BACKWARD;
    }

    public boolean isMoving() {
        return this != NONE;
    }

    /**
     * Compares codes with negation, so NONE counts as opposite to NONE because 0 equals -0, while
     * FORWARD and BACKWARD are opposite to each other.
     */
    public boolean isOpposite(Direction2 other) {
        return (value == -other.value);
    }

    /**
     * The direction to run in when no other is asked for: this one, or FORWARD when none is set.
     */
    public Direction2 getDefaultDirection() {
        return this == NONE ? FORWARD : this;
    }

    /**
     * Negates the code: FORWARD becomes BACKWARD, and NONE stays NONE.
     */
    public Direction2 reverse() {
        return fromValue(-value);
    }

    public Direction2 fromCode(int code) {
        return fromValue(code);
    }

    /**
     * Multiplies the codes: BACKWARD combined with BACKWARD gives 1, so FORWARD. Any direction
     * combined with NONE gives NONE.
     */
    public Direction2 combine(Direction2 other) {
        return fromValue(value * other.value);
    }

    @Override
    public CodedValue byCode(int value) {
        return fromCode(value);
    }

}
