/*
 * Static helpers: a default SelectionMode for each StationType, and a test of whether the side
 * data for a station's block and side reports an available status.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.routing.SelectionMode;

public final class StationUtil {

   /**
    * SHADOW and CARGO select by length, PASSENGERS and SHED at random, and every other type in
    * order; a null type throws NullPointerException at the switch.
    */
   public static SelectionMode selectionForType(StationType type) {
      SelectionMode selection;
      switch (type) {
         case SHADOW:
            selection = SelectionMode.LENGTH;
            break;
         case CARGO:
            selection = SelectionMode.LENGTH;
            break;
         case PASSENGERS:
            selection = SelectionMode.RANDOM;
            break;
         case SHED:
            selection = SelectionMode.RANDOM;
            break;
         default:
            selection = SelectionMode.ORDER;
            break;
      }
      return selection;
   }

   public static boolean isAvailable(BlockFacing station) {
      return TrainHelper.getSideData(station.getBlock(), station.getSide()).getStatus().isAvailable();
   }

   private StationUtil() {}

}
