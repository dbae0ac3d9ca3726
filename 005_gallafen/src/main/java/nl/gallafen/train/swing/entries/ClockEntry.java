package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.SwitchSource;
import nl.gallafen.train.swing.label.ClockModel;

/**
 * List entry for clocks, drawn by a ClockModel over the source.
 */
public final class ClockEntry
   extends ListEntry
{
   public static ClockEntry create(SwitchSource source)
   {
      return createNamed(null, source);
   }

   public static ClockEntry createNamed(String name, SwitchSource source)
   {
      // The kind stays null; only createWithKind sets ComponentKind.CLOCK.
      return new ClockEntry(name, source, null);
   }

   public static ClockEntry createWithKind(String name, SwitchSource source)
   {
      return new ClockEntry(name, source, ComponentKind.CLOCK);
   }

   private ClockEntry(
      String name, SwitchSource source, ComponentKind komp)
   {
      super(name, new ClockModel(source), komp);
   }
}
