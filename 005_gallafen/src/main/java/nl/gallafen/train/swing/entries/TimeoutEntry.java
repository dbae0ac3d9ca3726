/*
 * Creates choice fields drawn by a new TimeoutModel. createDefault passes a null name, create
 * keeps the kind null, and createWithKind sets TIMEOUT.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.TimeoutModel;

public final class TimeoutEntry
   extends ListEntry
{

   public static TimeoutEntry createDefault()
   {
      return create(null);
   }

   public static TimeoutEntry create(String name)
   {
      return new TimeoutEntry(name, null);
   }

   public static TimeoutEntry createWithKind(String name)
   {
      return new TimeoutEntry(name, ComponentKind.TIMEOUT);
   }

   private TimeoutEntry(String name, ComponentKind komp)
   {
      super(name, new TimeoutModel(), komp);
   }
}
