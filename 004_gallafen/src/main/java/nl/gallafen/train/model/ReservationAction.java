/*
 * Actions that change a locomotive's block reservation, each with a display label.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum ReservationAction {

   ADD_RESERVATION("locomotive.blocks.change.reservation"),
   REMOVE_RESERVATION,
   ADD_RELEASE,
   REMOVE_RELEASE,
   REMOVE_BLOCK,
   SET_TO("locomotive.blocks.change.set"),
   ROUTE_TO("locomotive.blocks.change.route"),
   SHUNT_TO("locomotive.blocks.change.shunt");
   
   // Description
   
   private final String label;
   
   /**
    * Constants without a message key use their own name as the label, untranslated.
    */
   ReservationAction() { label = name(); }
   
   /**
    * The message is looked up once, when the enum loads.
    */
   ReservationAction(String key) { label = Messages.get(key); }
   
   public String getLabel() { return label; }

   @Override
   public String toString() {
      return label;
   }
}
