/*
 * Creates choice fields whose items are drawn by a SequenceModel built over the given
 * SignalInfoFormatter. create passes a null name, create and createNamed leave the kind null, and
 * createWithKind sets SEQUENCE. Each instance gets its own new model.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.SequenceModel;

public final class SequenceEntry
   extends ListEntry
{
   public static SequenceEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static SequenceEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new SequenceEntry(name, source, null);
   }

   public static SequenceEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new SequenceEntry(name, source, ComponentKind.SEQUENCE);
   }

   private SequenceEntry(
      String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new SequenceModel(source), komp);
   }
}
