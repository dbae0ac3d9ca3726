/*
 * Creates choice fields whose items are drawn by an OptionModel built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets
 * OPTION. Each instance gets its own new OptionModel.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.OptionModel;

public final class OptionEntry
   extends ListEntry
{
   public static OptionEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static OptionEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new OptionEntry(name, source, null);
   }

   public static OptionEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new OptionEntry(name, source, ComponentKind.OPTION);
   }

   private OptionEntry(String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new OptionModel(source), komp);
   }
}
