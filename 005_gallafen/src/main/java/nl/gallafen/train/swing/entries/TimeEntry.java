/*
 * Creates choice fields drawn by a new TimeModel, which receives two flags chosen by the factory.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.TimeModel;

public final class TimeEntry
   extends ListEntry
{

   /**
    * Goes through create, so the result has a null name, a null kind and flags true, false.
    */
   public static TimeEntry createDefault()
   {
      return create(null);
   }

   /**
    * Nameless with a null kind and flags false, true. The Alt variant differs only in passing
    * false, false.
    */
   public static TimeEntry createWithoutTimeSource()
   {
      return new TimeEntry(null, null, false, true);
   }

   public static TimeEntry createWithoutTimeSourceAlt()
   {
      return new TimeEntry(null, null, false, false);
   }

   public static TimeEntry create(String name)
   {
      return new TimeEntry(name, null, true, false);
   }

   public static TimeEntry createWithKind(String name)
   {
      return new TimeEntry(name, ComponentKind.TIME, true, false);
   }

   private TimeEntry(String name, ComponentKind komp, boolean flagA, boolean flagB)
   {
      super(name, new TimeModel(flagA, flagB), komp);
   }
}
