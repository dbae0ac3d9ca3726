/*
 * A selection of board items, with its origin bounds and its members.
 */
package nl.gallafen.train.layout;

import nl.gallafen.util.ImmutableList;

public interface ItemSelection {

   Bounds getOrigin();

   ImmutableList translatedTo(Bounds next);

   ImmutableList getMembers();

   boolean isEmpty();

   void clear();

}
