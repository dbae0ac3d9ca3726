/*
 * Creates choice fields drawn by a new PlatformRenderer that differ only in name and kind.
 * createDefault and create leave the kind null. The other three factories set MODEL, MODEL_EXTRA
 * or MODEL_ALTERNATE, so a caller picks the kind by picking the factory.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.PlatformRenderer;

public final class ModelEntry
   extends ListEntry
{
   public static ModelEntry createDefault()
   {
      return create(null);
   }

   public static ModelEntry create(String name)
   {
      return new ModelEntry(name, null);
   }

   public static ModelEntry createWithKind(String name)
   {
      return new ModelEntry(name, ComponentKind.MODEL);
   }

   public static ModelEntry createWithExtraKind(String name)
   {
      return new ModelEntry(name, ComponentKind.MODEL_EXTRA);
   }

   public static ModelEntry createWithAlternateKind(String name)
   {
      return new ModelEntry(name, ComponentKind.MODEL_ALTERNATE);
   }

   private ModelEntry(String name, ComponentKind komp)
   {
      super(name, new PlatformRenderer(), komp);
   }
}
