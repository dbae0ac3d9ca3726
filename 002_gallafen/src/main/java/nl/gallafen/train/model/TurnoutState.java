/*
 * Lists the positions a turnout or crossing can take, each with a numeric code, a label, a
 * restriction and the port indexes it joins. TurnoutType reads these values to build its port
 * mapping, its straight mapping and its restriction set. fromCode turns a stored code back into a
 * state. Constants given without a restriction go through the shorter constructor and get
 * UNRESTRICTED.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

public enum TurnoutState implements State
{

   // @formatter:off
   NONE                 (0,  "accessory.state.none"),
   // standard turnouts
   STRAIGHT             (1,  "turnout.state.straight",          0,2), 
   /**
    * A restricted state ends up in TurnoutType's RestrictionSet, and the trailing numbers are the
    * port indexes getPorts returns, here 1 and 3.
    */
   BRANCH               (2,  "turnout.state.branch",            Restriction.RESTRICTED,1,3), 
   // y-turnouts
   BRANCH_LEFT          (3,  "turnout.state.branch.left",       Restriction.RESTRICTED,0,3), 
   BRANCH_RIGHT         (4,  "turnout.state.branch.rigth",      Restriction.RESTRICTED,2,1), 
   // five way and curved turnouts
   BRANCH_FAR_LEFT      (3,  "turnout.state.branch.far.left",   Restriction.RESTRICTED,4), 
   BRANCH_FAR_RIGHT     (4,  "turnout.state.branch.far.right",  Restriction.RESTRICTED,3), 
   /**
    * Four-port states name the ports they join by letter, A to D being ports 0 to 3: AC joins 0
    * and 2, BD joins 1 and 3. The connectsA to connectsD checks follow the same lettering.
    */
   STRAIGHT_AC          (5,  "turnout.state.straight.ac",       0,2), 
   STRAIGHT_BD          (6,  "turnout.state.straight.bd",       1,3), 
   // slips
   BRANCH_BC            (7,  "turnout.state.branch.bc",         Restriction.RESTRICTED,1,2), 
   BRANCH_AD            (8,  "turnout.state.branch.ad",         Restriction.RESTRICTED,0,3), 
   /**
    * ALL carries code -2 and no ports, so its port array is empty, as is that of NONE.
    */
   ALL                 (-2,  "accessory.state.all");
   // @formatter:on

   private final int code;
   private final String label;
   private final Restriction restriction;
   private final int[] ports;

   /**
    * Every code not listed, 0 included, gives NONE. For example fromCode(9) returns NONE and
    * fromCode(-2) returns ALL.
    */
   public static TurnoutState fromCode(int code)
   {
      switch (code)
      {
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
      }
      return NONE;
   }

   private TurnoutState(int code, String labelKey, int... ports)
   {
      this(code, labelKey, Restriction.UNRESTRICTED, ports);
   }

   private TurnoutState(int code, String labelKey, Restriction restriction, int... ports)
   {
      this.code = code;
      // The label is looked up through Messages once, when the enum class initializes, and is then
      // reused by getLabel and toString.
      this.label = Messages.get(labelKey);
      this.restriction = restriction;
      // The varargs array is stored as passed, so its order is the order of the port indexes.
      this.ports = ports;
   }

   @Override
   public ElementType getElementType()
   {
      return ElementType.TURNOUT;
   }

   @Override
   public boolean isSet()
   {
      // ALL also counts as set; only NONE does not.
      return this != NONE;
   }

   @Override
   public boolean isNone()
   {
      return this == NONE;
   }

   @Override
   public int getCode()
   {
      return code;
   }

   @Override
   public String getLabel()
   {
      return label;
   }

   @Override
   public String toString()
   {
      return label;
   }

   public Restriction getRestriction()
   {
      return restriction;
   }

   public boolean isStraight()
   {
      return this == STRAIGHT || this == STRAIGHT_AC || this == STRAIGHT_BD;
   }

   public boolean isBranch()
   {
      return this == BRANCH || this == BRANCH_LEFT || this == BRANCH_RIGHT || this == BRANCH_BC
            || this == BRANCH_AD || this == BRANCH_FAR_LEFT || this == BRANCH_FAR_RIGHT;
   }

   public boolean connectsA()
   {
      return this == STRAIGHT_AC || this == BRANCH_AD;
   }

   public boolean connectsB()
   {
      return this == STRAIGHT_BD || this == BRANCH_BC;
   }

   public boolean connectsC()
   {
      return this == STRAIGHT_AC || this == BRANCH_BC;
   }

   public boolean connectsD()
   {
      return this == STRAIGHT_BD || this == BRANCH_AD;
   }

   public boolean isAll()
   {
      return this == ALL;
   }

   /**
    * Returns the stored array itself, not a copy, so writing into it would change the ports of
    * that constant for every caller.
    */
   int[] getPorts()
   {
      return ports;
   }
}
