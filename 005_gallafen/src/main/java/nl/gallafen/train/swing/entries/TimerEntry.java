/*
 * Creates choice fields drawn by a new TimerRenderer. createDefault passes a null name, create
 * keeps the kind null, and createWithKind sets TIMER.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.TimerRenderer;

public final class TimerEntry
   extends ListEntry
{

   public static TimerEntry createDefault()
   {
      return create(null);
   }

   public static TimerEntry create(String name)
   {
      return new TimerEntry(name, null);
   }

   public static TimerEntry createWithKind(String name)
   {
      return new TimerEntry(name, ComponentKind.TIMER);
   }

   private TimerEntry(String name, ComponentKind komp)
   {
      super(name, new TimerRenderer(), komp);
   }
}
