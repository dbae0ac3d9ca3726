/*
 * Creates choice fields whose items are drawn by a SegmentRenderer built over the given
 * FeatureSource. create and createNamed leave the kind null, while createWithKind sets FEATURE.
 * Each instance gets its own new renderer.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.FeatureSource;
import nl.gallafen.train.swing.label.SegmentRenderer;

public final class FeatureEntry
   extends ListEntry
{
   public static FeatureEntry create(FeatureSource source)
   {
      return createNamed(null, source);
   }

   public static FeatureEntry createNamed(String name, FeatureSource source)
   {
      return new FeatureEntry(name, source, null);
   }

   public static FeatureEntry createWithKind(String name, FeatureSource source)
   {
      return new FeatureEntry(name, source, ComponentKind.FEATURE);
   }

   private FeatureEntry(
      String name, FeatureSource source, ComponentKind komp)
   {
      super(name, new SegmentRenderer(source), komp);
   }
}
