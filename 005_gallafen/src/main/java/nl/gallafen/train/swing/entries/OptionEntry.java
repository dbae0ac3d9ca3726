package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.SwitchSource;
import nl.gallafen.train.swing.label.OptionModel;

/**
 * List entry for options, drawn by an OptionModel over the source.
 */
public final class OptionEntry
   extends ListEntry
{
   public static OptionEntry create(SwitchSource source)
   {
      return createNamed(null, source);
   }

   public static OptionEntry createNamed(String name, SwitchSource source)
   {
      // The kind stays null; only createWithKind sets ComponentKind.OPTION.
      return new OptionEntry(name, source, null);
   }

   public static OptionEntry createWithKind(String name, SwitchSource source)
   {
      return new OptionEntry(name, source, ComponentKind.OPTION);
   }

   private OptionEntry(String name, SwitchSource source, ComponentKind komp)
   {
      super(name, new OptionModel(source), komp);
   }
}
