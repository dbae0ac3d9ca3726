/*
 * Kinds of locomotive, each carrying a display label that is looked up through Messages once, when
 * the enum loads.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Locomotive type.
 */

public enum LocomotiveType
{
   STEAM(Messages.get("locomotive.type.steam")),
   DIESEL(Messages.get("locomotive.type.diesel")),
   ELECTRIC(Messages.get("locomotive.type.electric")),
   MISC(Messages.get("locomotive.type.misc"));
   
   private final String label;

   LocomotiveType(String label) {
      this.label = label;
   }
   
   public String getLabel() {
      return label;
   }

   /**
    * Returns the label, not the constant name, so use name() where a stable key is needed.
    */
   @Override
   public String toString() {
      return label;
   }

   public boolean isElectric() {
      return this == ELECTRIC;
   }

   public boolean isDiesel() {
      return this == DIESEL;
   }

   public boolean isSteam() {
      return this == STEAM;
   }

}
