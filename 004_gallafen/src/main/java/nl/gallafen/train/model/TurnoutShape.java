package nl.gallafen.train.model;

import java.util.List;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.Messages;

/**
 * The order of states sets the child order in turnout nodes and the cycling order of getNextState.
 */
public enum TurnoutShape implements AccessoryKind {

    NONE ("None", "none", TurnoutState.STRAIGHT),
    LEFT (Messages.message ("turnout.type.left"), "left", TurnoutState.STRAIGHT, TurnoutState.BRANCH),
    RIGHT (Messages.message ("turnout.type.right"), "right", TurnoutState.STRAIGHT, TurnoutState.BRANCH),
    Y_TYPE (Messages.message ("turnout.type.y-type"), "y-type", TurnoutState.BRANCH_LEFT, TurnoutState.BRANCH_RIGHT),
    THREE_WAY (Messages.message ("turnout.type.three-way"), "three-way", TurnoutState.STRAIGHT, TurnoutState.BRANCH_RIGHT, TurnoutState.BRANCH_LEFT),
    CROSS (Messages.message ("turnout.type.cross"), "cross", TurnoutState.STRAIGHT, TurnoutState.BRANCH),
    CROSS_FIXED (Messages.message ("turnout.type.cross.fixed"), "cross-fixed", TurnoutState.STRAIGHT_AC, TurnoutState.STRAIGHT_BD),
    SINGLE_SLIP (Messages.message ("turnout.type.cross.slip.single"), "cross-single-slip", TurnoutState.STRAIGHT_AC, TurnoutState.STRAIGHT_BD, TurnoutState.BRANCH_BC),
    DOUBLE_SLIP (Messages.message ("turnout.type.cross.slip.double"), "cross-double-slip", TurnoutState.STRAIGHT_AC, TurnoutState.STRAIGHT_BD, TurnoutState.BRANCH_BC, TurnoutState.BRANCH_AD);

    /**
     * Matches by prefix and checks in order, so "left..." wins before later checks; null or
     * unknown codes give NONE.
     */
    public static TurnoutShape fromCode (String code) {

        if (code != null) {
            if (code.startsWith ("left")) {
                return LEFT;
            }

            if (code.startsWith ("right")) {
                return RIGHT;
            }

            if (code.startsWith ("three") || code.startsWith ("both")) {
                return THREE_WAY;
            }

            if (code.startsWith ("y")) {
                return Y_TYPE;
            }

            // Exact matches pick the cross variants, and any other code starting with "cross"
            // gives CROSS.
            if (code.startsWith ("cross")) {
                
                if (code.equals (CROSS_FIXED.code)) {
                    
                    return CROSS_FIXED;
                }
                
                if (code.equals (SINGLE_SLIP.code)) {
                    
                    return SINGLE_SLIP;
                }
                
                if (code.equals (DOUBLE_SLIP.code)) {
                    
                    return DOUBLE_SLIP;
                }
                
                return CROSS;
            }
        }

        return NONE;
    }

    private final String label;
    private final String code;
    private final ImmutableList states;

    private final TransitionTable pathTable;

    TurnoutShape (String label, String code, TurnoutState... statesValues) {
        this.label = label;
        this.code = code;

        this.states = ImmutableList.ofArray (statesValues);

        int length = states.size ();
        List transitions = ListFactory.newList (states.size ());

        // With up to two states, each transition uses its index as its side; larger types use the
        // state's own sides.
        if (length <= 2) {

            for (int i = 0 ; i < length ; i++) {
                
                transitions.add (new Transition((State) states.get (i), true, new int []{i}));
            }
        }
        else {

            for (int i = 0 ; i < length ; i++) {
                
                int[] sides = ((TurnoutState) states.get (i)).getPorts();
                transitions.add (new Transition((State) states.get (i), true, sides));
            }
        }

        pathTable = TransitionTable.createFromCollection (ItemType.TURNOUT, transitions);
    }

    public boolean isSet () {

        return this != NONE;
    }

    public String getLabel () {

        return label;
    }

    public TransitionTable getMapping () {
        
        return pathTable;
    }
    
    @Override
    public ItemType getType () {

        return pathTable.getMode();
    }

    @Override
    public Class getStateClass () {

        return TurnoutState.class;
    }

    public String getCode () {

        return code;
    }

    public String toString () {

        return label;
    }

    public boolean isCross () {

        return
            this == CROSS ||
            this == CROSS_FIXED ||
            this == SINGLE_SLIP ||
            this == DOUBLE_SLIP;
    }

    public boolean isSlip () {

        return
            this == SINGLE_SLIP ||
            this == DOUBLE_SLIP;
    }

    /**
     * Returns the state of this turnout type that matches the given
     * position code, or NONE when there is none.
     */ 
    public TurnoutState getStateAt (int position) {

        switch (this) {
            case LEFT:
            case RIGHT:
                return getLeftRightState (position);
            case THREE_WAY:
                return getThreeWayState (position);
            case Y_TYPE:
                return getYState (position);
            case CROSS:
            case CROSS_FIXED:
            case SINGLE_SLIP:
            case DOUBLE_SLIP:
                return getCrossState (position);
            default:
                return TurnoutState.NONE;
        }
    }

    /**
     * Positions 2, 3 and 4 all mean branch.
     */
    private TurnoutState getLeftRightState (int position) {
    
        switch (position) {
            case 1:
                return TurnoutState.STRAIGHT;
            case 4:
            case 3:
            case 2:
                return TurnoutState.BRANCH;
            default:
                return TurnoutState.NONE;
        }
    }

    private TurnoutState getThreeWayState (int position) {

        switch (position) {
            case 1:
                return TurnoutState.STRAIGHT;
            case 2:
            case 4:
                return TurnoutState.BRANCH_RIGHT;
            case 3:
                return TurnoutState.BRANCH_LEFT;
            default:
                return TurnoutState.NONE;
        }
    }

    private TurnoutState getYState (int position) {

        switch (position) {
            case 1:
                return TurnoutState.BRANCH_LEFT;
            case 2:
                return TurnoutState.BRANCH_RIGHT;
            default:
                return TurnoutState.NONE;
        }
    }

    private TurnoutState getCrossState (int position) {

        switch (position) {
            case 1:
                return TurnoutState.STRAIGHT;
            case 5:
                return TurnoutState.STRAIGHT_AC;
            case 6:
                return TurnoutState.STRAIGHT_BD;
            case 7:
                return TurnoutState.BRANCH_BC;
            case 8:
                return TurnoutState.BRANCH_AD;
            case 2:
                return TurnoutState.BRANCH;
            default:
                return TurnoutState.NONE;
        }
    }

    /**
     * Forward steps back through the list, with wraparound: in THREE_WAY, forward from STRAIGHT
     * gives BRANCH_LEFT.
     */
    public TurnoutState getNextState (TurnoutState currentState, boolean forward) {

        int size = states.size();
        int index = states.indexOf (currentState);

        int newIndex;
        // A state not in the list starts at the last entry going forward, or the first going back.
        if (index < 0) {
            newIndex = forward ? size - 1 : 0;
        }
        else if (forward) {
            newIndex = (index + size - 1) % size;
        }
        else {
            newIndex = (index + 1) % size;
        }

        return (TurnoutState)states.get(newIndex);
    }

    public ImmutableList getStates () {
        
        return states;
    }

    /**
     * Types with more than two states report 4 points, others 2.
     */
    public int getPointCount () {
        
        return states.size () > 2 ? 4 : 2;
    }
}
