/*
 * Turnout positions as a State. Each constant carries a numeric code, a label and an array of the
 * sides it connects. Predicates group the constants as straight, branch or by lettered pair, and
 * fromCode maps a code back to its constant. Every constant reports the TURNOUT element type.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum TurnoutState implements State {

    NONE (0, Messages.message ("accessory.state.none")),
    /**
     * The numbers after the label become the sides array through the varargs constructor.
     */
    STRAIGHT (1, Messages.message ("turnout.state.straight"), 0, 2),
    BRANCH (2, Messages.message ("turnout.state.branch"), 1, 3),
    BRANCH_LEFT (3, Messages.message ("turnout.state.branch.left"), 0, 3),
    BRANCH_RIGHT (4, Messages.message ("turnout.state.branch.rigth"), 2, 1),
    STRAIGHT_AC (5, Messages.message ("turnout.state.straight.ac"), 0, 2),
    STRAIGHT_BD (6, Messages.message ("turnout.state.straight.bd"), 1, 3),
    BRANCH_BC (7, Messages.message ("turnout.state.branch.bc"), 1, 2),
    BRANCH_AD (8, Messages.message ("turnout.state.branch.ad"), 0, 3),
    /**
     * ALL has code -2 and a fixed label that does not come from Messages. Like NONE, it gets an
     * empty sides array.
     */
    ALL (-2, "All");

    public static TurnoutState fromCode (int code) {

        // Every listed code matches its constant's own code, so fromCode(s.getCode()) returns s
        // for each constant. Any other code, including 0, gives NONE.
        switch (code) {
            case -2:
                return ALL;
            case 1:
                return STRAIGHT;
            case 2:
                return BRANCH;
            case 3:
                return BRANCH_LEFT;
            case 4:
                return BRANCH_RIGHT;
            case 5:
                return STRAIGHT_AC;
            case 6:
                return STRAIGHT_BD;
            case 7:
                return BRANCH_BC;
            case 8:
                return BRANCH_AD;
            default:
                return NONE;
        }
    }

    private final int code;

    private final String label;
    private final int[] sides;

    TurnoutState (int code, String label, int... sides) {
        this.code = code;
        this.label = label;
        this.sides = sides;
    }

    public ElementType getElementType () {

        return ElementType.TURNOUT;
    }

    public boolean isSet () {

        // ALL counts as set and not as none.
        return this != NONE;
    }

    /**
     * Only NONE counts as no state.
     */
    public boolean isNone () {

        return this == NONE;
    }

    public int getCode () {
        
        return code;
    }
    
    public String getLabel () {
        return label;
    }

    public String toString () {

        return label;
    }

    public boolean isStraight () {

        // NONE and ALL are neither straight nor branch.
        return this == STRAIGHT ||
            this == STRAIGHT_AC ||
            this == STRAIGHT_BD;
    }

    public boolean isBranch () {

        return this == BRANCH ||
            this == BRANCH_LEFT ||
            this == BRANCH_RIGHT ||
            this == BRANCH_BC ||
            this == BRANCH_AD;
    }

    public boolean isGroupA () {
        
        // Each lettered state belongs to two groups, one per letter in its name: STRAIGHT_AC is in
        // A and C, BRANCH_AD in A and D, and so on.
        return this == STRAIGHT_AC || this == BRANCH_AD;
    }

    public boolean isGroupB () {
        
        return this == STRAIGHT_BD || this == BRANCH_BC;
    }

    public boolean isGroupC () {
        
        return this == STRAIGHT_AC || this == BRANCH_BC;
    }

    public boolean isGroupD () {
        
        return this == STRAIGHT_BD || this == BRANCH_AD;
    }
    
    /**
     * Returns the array held by the constant, not a copy.
     */
    int[] getSides () {
        
        return sides;
    }
}
