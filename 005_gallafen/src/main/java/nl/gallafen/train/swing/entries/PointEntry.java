/*
 * Creates choice fields whose items are drawn by a PointRenderer built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets
 * POINT. Each instance gets its own new renderer.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.PointRenderer;

public final class PointEntry
   extends ListEntry
{
   public static PointEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static PointEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new PointEntry(name, source, null);
   }

   public static PointEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new PointEntry(name, source, ComponentKind.POINT);
   }

   private PointEntry(String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new PointRenderer(source), komp);
   }
}
