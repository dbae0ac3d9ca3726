/*
 * Creates choice fields whose items are drawn by a SwitchModel built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets
 * SWITCH. Each instance gets its own new model.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.SwitchModel;

public final class SwitchEntry
   extends ListEntry
{
   public static SwitchEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static SwitchEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new SwitchEntry(name, source, null);
   }

   public static SwitchEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new SwitchEntry(name, source, ComponentKind.SWITCH);
   }

   private SwitchEntry(String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new SwitchModel(source), komp);
   }
}
