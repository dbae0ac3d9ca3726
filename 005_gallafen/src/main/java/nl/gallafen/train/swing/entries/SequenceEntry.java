package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.SwitchSource;
import nl.gallafen.train.swing.label.SequenceModel;

/**
 * List entry for sequences, drawn by a SequenceModel over the source.
 */
public final class SequenceEntry
   extends ListEntry
{
   public static SequenceEntry create(SwitchSource source)
   {
      return createNamed(null, source);
   }

   public static SequenceEntry createNamed(String name, SwitchSource source)
   {
      // The kind stays null; only createWithKind sets ComponentKind.SEQUENCE.
      return new SequenceEntry(name, source, null);
   }

   public static SequenceEntry createWithKind(String name, SwitchSource source)
   {
      return new SequenceEntry(name, source, ComponentKind.SEQUENCE);
   }

   private SequenceEntry(
      String name, SwitchSource source, ComponentKind komp)
   {
      super(name, new SequenceModel(source), komp);
   }
}
