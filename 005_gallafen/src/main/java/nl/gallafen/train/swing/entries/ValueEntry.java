/*
 * Creates choice fields whose items are drawn by a ProfileLabel built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets
 * VALUE. Each instance gets its own new ProfileLabel.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.ProfileLabel;

public final class ValueEntry
   extends ListEntry
{
   public static ValueEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static ValueEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new ValueEntry(name, source, null);
   }

   public static ValueEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new ValueEntry(name, source, ComponentKind.VALUE);
   }

   private ValueEntry(
      String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new ProfileLabel(source), komp);
   }
}
