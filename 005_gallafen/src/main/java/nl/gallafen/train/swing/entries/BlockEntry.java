/*
 * Builds list-style choice fields whose items are drawn by a TextIconRenderer wrapped around the
 * given TrainInfoFormatter. The factories differ only in whether a name is passed and whether the
 * kind is BLOCK or null. Every path ends in the private constructor, which builds a new renderer
 * for each instance.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.TrainInfoFormatter;
import nl.gallafen.train.swing.label.TextIconRenderer;

public final class BlockEntry
   extends ListEntry
{
   public static BlockEntry create(TrainInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static BlockEntry createNamed(String name, TrainInfoFormatter source)
   {
      return new BlockEntry(name, source, null);
   }

   public static BlockEntry createWithKind(TrainInfoFormatter source)
   {
      return new BlockEntry(null, source, ComponentKind.BLOCK);
   }

   public static BlockEntry createNamedWithKind(
      String name,
      TrainInfoFormatter source)
   {
      return new BlockEntry(name, source, ComponentKind.BLOCK);
   }

   private BlockEntry(String name, TrainInfoFormatter source, ComponentKind komp)
   {
      super(name, new TextIconRenderer(source), komp);
   }
}
