/*
 * Static table of which turnout states a train may use when it enters a turnout of a given type
 * from a given side. routesFor hands the side to a helper for the type, and each helper maps its
 * listed sides to one of the shared constant sets and returns EMPTY for any other side. Types
 * without a helper get an empty set.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.ImmutableSet;

public final class TurnoutRoutes
{
    /**
     * Shared constants, so repeated lookups return the same set instances instead of building new
     * ones.
     */
    private static final ImmutableSet EMPTY                 = ImmutableSet.empty();
    private static final ImmutableSet STRAIGHT              = ImmutableSet.of(TurnoutState.STRAIGHT);
    private static final ImmutableSet STRAIGHT_AC           = ImmutableSet.of(TurnoutState.STRAIGHT_AC);
    private static final ImmutableSet STRAIGHT_BD           = ImmutableSet.of(TurnoutState.STRAIGHT_BD);
    private static final ImmutableSet BRANCH                = ImmutableSet.of(TurnoutState.BRANCH);
    private static final ImmutableSet BRANCH_LEFT           = ImmutableSet.of(TurnoutState.BRANCH_LEFT);
    private static final ImmutableSet BRANCH_RIGHT          = ImmutableSet.of(TurnoutState.BRANCH_RIGHT);
    private static final ImmutableSet BRANCH_FAR_LEFT       = ImmutableSet.of(TurnoutState.BRANCH_FAR_LEFT);
    private static final ImmutableSet BRANCH_FAR_RIGHT      = ImmutableSet.of(TurnoutState.BRANCH_FAR_RIGHT);
    /**
     * The two-state sets serve slip crossings, where one side can lead to a straight line or to a
     * branch, e.g. AC_AND_AD holds STRAIGHT_AC and BRANCH_AD.
     */
    private static final ImmutableSet AC_AND_AD             = ImmutableSet.of(new TurnoutState[] {TurnoutState.STRAIGHT_AC, TurnoutState.BRANCH_AD});
    private static final ImmutableSet BD_AND_BC             = ImmutableSet.of(new TurnoutState[] {TurnoutState.STRAIGHT_BD, TurnoutState.BRANCH_BC});
    private static final ImmutableSet AC_AND_BC             = ImmutableSet.of(new TurnoutState[] {TurnoutState.STRAIGHT_AC, TurnoutState.BRANCH_BC});
    private static final ImmutableSet BD_AND_AD             = ImmutableSet.of(new TurnoutState[] {TurnoutState.STRAIGHT_BD, TurnoutState.BRANCH_AD});
    
    // Turnout states that can be used when entering a turnout of the given type from the given side
    public static final ImmutableSet routesFor(TurnoutType type, Direction side)
    {
           // Types not listed here, for example any added later, fall through to an empty set.
           switch (type)
           {
           case LEFT:          return leftRoutes(side);
           case RIGHT:         return rightRoutes(side);
           case Y_TYPE:        return yTypeRoutes(side);
           case THREE_WAY:     return threeWayRoutes(side);
           case CURVED_LEFT:   return curvedLeftRoutes(side);
           case CURVED_RIGHT:  return curvedRightRoutes(side);
           case FIVE_WAY:      return fiveWayRoutes(side);
           case CROSS_FIXED:   return crossFixedRoutes(side);
           case DOUBLE_SLIP:   return doubleSlipRoutes(side);
           case SINGLE_SLIP:   return singleSlipRoutes(side);
           default:            return ImmutableSet.empty();
           }       
    }
    
    /**
     * NORTH gives the straight route and NORTH_WEST the single BRANCH state; any other side, e.g.
     * SOUTH, returns EMPTY.
     */
    private static ImmutableSet leftRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_WEST:           return BRANCH;
        default:                   return EMPTY;
        }
    }
    
    /**
     * Mirror of the left table, with the branch on NORTH_EAST.
     */
    private static ImmutableSet rightRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_EAST:           return BRANCH;
        default:                   return EMPTY;
        }
    }
    
    /**
     * The branch is split into left and right states so computePosition can rotate each one its
     * own way.
     */
    private static ImmutableSet yTypeRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_WEST:           return BRANCH_LEFT;
        case NORTH_EAST:           return BRANCH_RIGHT;
        default:                   return EMPTY;
        }
    }
    
    /**
     * Same table as the Y type: one straight and two near branch states.
     */
    private static ImmutableSet threeWayRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_WEST:           return BRANCH_LEFT;
        case NORTH_EAST:           return BRANCH_RIGHT;
        default:                   return EMPTY;
        }
    }
    
    /**
     * Adds WEST for the far-left branch to the straight and near-left routes.
     */
    private static ImmutableSet curvedLeftRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_WEST:           return BRANCH_LEFT;
        case WEST:                 return BRANCH_FAR_LEFT;
        default:                   return EMPTY;
        }
    }
    
    /**
     * Mirror of the curved-left table, with far right on EAST.
     */
    private static ImmutableSet curvedRightRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_EAST:           return BRANCH_RIGHT;
        case EAST:                 return BRANCH_FAR_RIGHT;
        default:                   return EMPTY;
        }
    }
    
    /**
     * Combines both curved tables, so five sides each map to their own state.
     */
    private static ImmutableSet fiveWayRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return STRAIGHT;
        case NORTH_WEST:           return BRANCH_LEFT;
        case NORTH_EAST:           return BRANCH_RIGHT;
        case WEST:                 return BRANCH_FAR_LEFT;
        case EAST:                 return BRANCH_FAR_RIGHT;
        default:                   return EMPTY;
        }
    }
    
    /**
     * A fixed crossing has no branch states; opposite sides share a line, NORTH and SOUTH giving
     * STRAIGHT_BD and NORTH_WEST and SOUTH_EAST giving STRAIGHT_AC.
     */
    private static ImmutableSet crossFixedRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:
        case SOUTH:
            return STRAIGHT_BD;
            
        case NORTH_WEST:
        case SOUTH_EAST:
            return STRAIGHT_AC;
        
        default:
            return EMPTY;
        }   
    }
    
    /**
     * NORTH and SOUTH_EAST each allow two states sharing BRANCH_BC, while NORTH_WEST and SOUTH
     * allow only their straight line.
     */
    private static ImmutableSet singleSlipRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return BD_AND_BC;
        case NORTH_WEST:           return STRAIGHT_AC;
        case SOUTH_EAST:           return AC_AND_BC;
        case SOUTH:                return STRAIGHT_BD;
        default:                   return EMPTY;
        }
    }
    
    /**
     * Each of the four sides allows its straight line plus one branch, e.g. SOUTH gives
     * STRAIGHT_BD and BRANCH_AD.
     */
    private static ImmutableSet doubleSlipRoutes(Direction side)
    {
        switch (side)
        {
        case NORTH:                return BD_AND_BC;
        case NORTH_WEST:           return AC_AND_AD;
        case SOUTH_EAST:           return AC_AND_BC;
        case SOUTH:                return BD_AND_AD;
        default:                   return EMPTY;
        }
    }

    /**
     * The private constructor keeps the class static-only.
     */
    private TurnoutRoutes() {}
}
