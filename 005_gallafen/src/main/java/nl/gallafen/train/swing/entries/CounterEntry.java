/*
 * Creates choice fields whose items are drawn by a TrackLabel built over the given
 * SignalInfoFormatter. create passes a null name, create and createNamed leave the kind null, and
 * createWithKind sets COUNTER. Each instance gets its own new TrackLabel.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.TrackLabel;

public final class CounterEntry
   extends ListEntry
{
   public static CounterEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static CounterEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new CounterEntry(name, source, null);
   }

   public static CounterEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new CounterEntry(name, source, ComponentKind.COUNTER);
   }

   private CounterEntry(
      String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new TrackLabel(source), komp);
   }
}
