package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.BlockSource;
import nl.gallafen.train.swing.label.TextIconRenderer;

/**
 * List entry for blocks, drawn by a TextIconRenderer over the block source.
 */
public final class BlockEntry
   extends ListEntry
{
   public static BlockEntry create(BlockSource source)
   {
      return createNamed(null, source);
   }

   public static BlockEntry createNamed(String name, BlockSource source)
   {
      return new BlockEntry(name, source, null);
   }

   /**
    * BLOCK kind with a null name; use createNamedWithKind to give the control a name as well.
    */
   public static BlockEntry createWithKind(BlockSource source)
   {
      return new BlockEntry(null, source, ComponentKind.BLOCK);
   }

   public static BlockEntry createNamedWithKind(
      String name,
      BlockSource source)
   {
      return new BlockEntry(name, source, ComponentKind.BLOCK);
   }

   private BlockEntry(String name, BlockSource source, ComponentKind komp)
   {
      super(name, new TextIconRenderer(source), komp);
   }
}
