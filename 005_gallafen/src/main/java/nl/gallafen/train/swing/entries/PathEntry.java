package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.SwitchSource;
import nl.gallafen.train.swing.label.AltIconRenderer;

/**
 * List entry for paths, drawn by an AltIconRenderer over the source.
 */
public final class PathEntry
   extends ListEntry
{
   public static PathEntry create(SwitchSource source)
   {
      return createNamed(null, source);
   }

   public static PathEntry createNamed(String name, SwitchSource source)
   {
      // The kind stays null; only createWithKind sets ComponentKind.PATH.
      return new PathEntry(name, source, null);
   }

   public static PathEntry createWithKind(String name, SwitchSource source)
   {
      return new PathEntry(name, source, ComponentKind.PATH);
   }

   private PathEntry(String name, SwitchSource source, ComponentKind komp)
   {
      super(name, new AltIconRenderer(source), komp);
   }
}
