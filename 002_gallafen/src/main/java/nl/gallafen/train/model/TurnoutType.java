/*
 * Describes each kind of turnout or crossing by the states it can take, and derives from those
 * states the mappings and restrictions used for routing. The constructor localizes the display
 * name and copies the states. It then builds a forward port mapping and a backward straight
 * mapping: with two states or fewer both are one index mapping, and with more, each state maps
 * forward to its own ports and backward to 0 or 1. fromKey looks a type up in a static map filled
 * from values(). stateAt turns a numeric position into a state for each type.
 */
package nl.gallafen.train.model;

import static nl.gallafen.train.model.TurnoutState.*;

import java.util.HashMap;
import java.util.Map;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

public enum TurnoutType implements RouteCategory
{
   NONE          ("none",       STRAIGHT),
   LEFT          ("left",       STRAIGHT, BRANCH),
   RIGHT         ("right",      STRAIGHT, BRANCH),
   Y_TYPE        ("y-type",     BRANCH_LEFT, BRANCH_RIGHT),
   THREE_WAY     ("three-way",  STRAIGHT, BRANCH_RIGHT, BRANCH_LEFT),
   CURVED_LEFT   ("curved.left", "curved-left",   BRANCH_LEFT,  BRANCH_FAR_LEFT),
   CURVED_RIGHT  ("curved.right", "curved-right", BRANCH_RIGHT, BRANCH_FAR_RIGHT),
   FIVE_WAY      ("five-way",   STRAIGHT, BRANCH_RIGHT, BRANCH_FAR_RIGHT, BRANCH_FAR_LEFT, BRANCH_LEFT),
   CROSS_FIXED   ("cross.fixed", "cross-fixed", STRAIGHT_AC, STRAIGHT_BD),
   SINGLE_SLIP   ("cross.slip.single", "cross-single-slip", STRAIGHT_AC, STRAIGHT_BD, BRANCH_BC),
   DOUBLE_SLIP   ("cross.slip.double", "cross-double-slip", STRAIGHT_AC, STRAIGHT_BD, BRANCH_BC, BRANCH_AD),
   ;

   /**
    * An unknown key, or null, finds nothing in the map and falls back to NONE.
    */
   public static TurnoutType fromKey(String key)
   {
      TurnoutType type = byKey.get(key);
      return type != null ? type : TurnoutType.NONE;
   }

   /**
    * Filled in the static block below, which runs after all constants are built, so constructors
    * must not read it. The keys are unique across constants, so no entry overwrites another.
    */
   private static final Map<String, TurnoutType> byKey = new HashMap<>();
   static{
      for (TurnoutType type : values())
      {
         byKey.put(type.key, type);
      }
   }

   private final String displayName;
   private final String key;
   private final ImmutableList<TurnoutState> states;
   private final StateMapping portMap;
   private final StateMapping straightMap;
   private final RestrictionSet restrictions;

   /**
    * The name serves as both message suffix and key. For example, LEFT uses the message
    * "turnout.type.left" and the key "left".
    */
   private TurnoutType(String name, TurnoutState... states)
   {
      this(name, name, states);
   }

   private TurnoutType(String name, String key, TurnoutState... states)
   {
      this.displayName = Messages.get("turnout.type." + name);
      this.key = key;
      this.states = ImmutableList.copyOf(states);
      int size = this.states.size();
      // With two states or fewer, states map to their index in order: LEFT gives STRAIGHT 0 and
      // BRANCH 1, and NONE gives STRAIGHT 0. Both mappings are then the same object.
      if (size <= 2)
      {
         this.portMap = StateMapping.create(ElementType.TURNOUT, ImmutableList.generate(size, i -> new PortEntry(states[i], i)));
         this.straightMap = portMap;
      }
      else
      {
         // With three or more states, the forward map uses each state's own ports and the backward
         // map sends straight states to 0 and all others to 1. For THREE_WAY: STRAIGHT maps to
         // ports 0 and 2 forward and to 0 backward, BRANCH_RIGHT to 2 and 1 forward, BRANCH_LEFT
         // to 0 and 3 forward, and both branches map to 1 backward.
         this.portMap = StateMapping.create(ElementType.TURNOUT, this.states.map(s -> new PortEntry(s, s.getPorts())));
         this.straightMap = StateMapping.create(ElementType.TURNOUT, this.states.map(s -> new PortEntry(s, s.isStraight() ? 0 : 1)));
      }
      // Each restricted state becomes a RestrictedState, and unrestricted ones map to null. For
      // LEFT only BRANCH is restricted, so it gives one RestrictedState.
      this.restrictions = RestrictionSet.of(ImmutableList
            .mapCollection(this.states, s ->
               {
                  Restriction restriction = ((TurnoutState) s).getRestriction();
                  return !restriction.isUnrestricted() ? new RestrictedState((TurnoutState) s, restriction) : null;
               }));
   }

   public boolean isDefined()
   {
      return this != NONE;
   }

   public String getDisplayName()
   {
      return displayName;
   }
   
   public RestrictionSet getRestrictions()
   {
      return restrictions;
   }

   @Override
   public StateMapping getForward()
   {
      return portMap;
   }
   
   @Override
   public StateMapping getBackward()
   {
      return straightMap;
   }
   
   @Override
   public ElementType getElementType()
   {
      // Both constructor branches create portMap with ElementType.TURNOUT, so every constant
      // reports TURNOUT here.
      return portMap.getType();
   }
   
   @Override
   @SuppressWarnings("rawtypes")
   public Class getValueClass()
   {
      return TurnoutState.class;
   }

   public String getKey()
   {
      return key;
   }

   public String toString()
   {
      return displayName;
   }

   public boolean isCrossing()
   {
      return this == CROSS_FIXED || this == SINGLE_SLIP || this == DOUBLE_SLIP;
   }

   public boolean isFixedCrossing()
   {
      return this == CROSS_FIXED;
   }

   public boolean isCurved()
   {
      return this == CURVED_LEFT || this == CURVED_RIGHT;
   }

   /**
    * A diagonal type has no straight track: both its ways leave at an angle, as on a Y or a
    * curved turnout.
    */
   public boolean isDiagonal()
   {
      return this == Y_TYPE || isCurved();
   }

   /**
    * A fixed type has no points to switch: no turnout at all, or a fixed crossing.
    */
   public boolean isFixed()
   {
      return this == NONE || isFixedCrossing();
   }

   public boolean isSlip()
   {
      return this == SINGLE_SLIP || this == DOUBLE_SLIP;
   }

   /**
    * CURVED_LEFT, CURVED_RIGHT, FIVE_WAY and NONE are not listed and always give
    * TurnoutState.NONE, whatever the position.
    */
   public TurnoutState stateAt(int position)
   {
      switch (this)
      {
         case LEFT:
         case RIGHT:
            return twoWayState(position);
         case THREE_WAY:
            return threeWayState(position);
         case Y_TYPE:
            return yTypeState(position);
         case CROSS_FIXED:
         case SINGLE_SLIP:
         case DOUBLE_SLIP:
            return crossingState(position);
         case NONE:
         default:
            return TurnoutState.NONE;
      }
   }

   /**
    * Positions 2, 3 and 4 all give BRANCH; any other value, such as 0 or 5, gives NONE.
    */
   private static TurnoutState twoWayState(int position)
   {
      switch (position)
      {
         case 1:
            return STRAIGHT;
         case 2:
         case 3:
         case 4:
            return BRANCH;
         default:
            return TurnoutState.NONE;
      }
   }

   /**
    * Position 4 gives BRANCH_RIGHT just as position 2 does, and position 3 gives BRANCH_LEFT.
    */
   private static TurnoutState threeWayState(int position)
   {
      switch (position)
      {
         case 1:
            return STRAIGHT;
         case 2:
         case 4:
            return BRANCH_RIGHT;
         case 3:
            return BRANCH_LEFT;
         default:
            return TurnoutState.NONE;
      }
   }

   private static TurnoutState yTypeState(int position)
   {
      switch (position)
      {
         case 1:
            return BRANCH_LEFT;
         case 2:
            return BRANCH_RIGHT;
         default:
            return TurnoutState.NONE;
      }
   }

   /**
    * The positions match the codes that TurnoutState.fromCode accepts for 1, 2 and 5 to 8, so a
    * crossing position reads as a state code.
    */
   private static TurnoutState crossingState(int position)
   {
      switch (position)
      {
         case 1:
            return STRAIGHT;
         case 2:
            return BRANCH;
         case 5:
            return STRAIGHT_AC;
         case 6:
            return STRAIGHT_BD;
         case 7:
            return BRANCH_BC;
         case 8:
            return BRANCH_AD;
         default:
            return TurnoutState.NONE;
      }
   }

   @Override
   public ImmutableList<TurnoutState> getStates()
   {
      return states;
   }

   /**
    * Types with more than two states count four ports. For example THREE_WAY has 4, while LEFT and
    * CROSS_FIXED, with two states each, have 2.
    */
   public int getPortCount()
   {
      return states.size() > 2 ? 4 : 2;
   }
}
