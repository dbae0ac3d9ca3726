/*
 * Creates choice fields whose items are drawn by a ClockModel built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets
 * CLOCK. Each instance gets its own new ClockModel.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.ClockModel;

public final class ClockEntry
   extends ListEntry
{
   public static ClockEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static ClockEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new ClockEntry(name, source, null);
   }

   public static ClockEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new ClockEntry(name, source, ComponentKind.CLOCK);
   }

   private ClockEntry(
      String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new ClockModel(source), komp);
   }
}
