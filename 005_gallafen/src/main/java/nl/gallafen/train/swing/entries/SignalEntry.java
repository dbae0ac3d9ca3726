/*
 * Creates choice fields drawn by a new SignalModel. createDefault passes a null name, create keeps
 * the kind null, and createWithKind sets SIGNAL.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.SignalModel;

public final class SignalEntry
   extends ListEntry
{
   public static SignalEntry createDefault()
   {
      return create(null);
   }

   public static SignalEntry create(String name)
   {
      return new SignalEntry(name, null);
   }

   public static SignalEntry createWithKind(String name)
   {
      return new SignalEntry(name, ComponentKind.SIGNAL);
   }

   private SignalEntry(String name, ComponentKind komp)
   {
      super(name, new SignalModel(), komp);
   }
}
