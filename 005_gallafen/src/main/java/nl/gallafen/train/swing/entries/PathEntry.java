/*
 * Creates choice fields whose items are drawn by an AltIconRenderer built over the given
 * SignalInfoFormatter. create and createNamed leave the kind null, while createWithKind sets PATH.
 * Each instance gets its own new renderer.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.label.AltIconRenderer;

public final class PathEntry
   extends ListEntry
{
   public static PathEntry create(SignalInfoFormatter source)
   {
      return createNamed(null, source);
   }

   public static PathEntry createNamed(String name, SignalInfoFormatter source)
   {
      return new PathEntry(name, source, null);
   }

   public static PathEntry createWithKind(String name, SignalInfoFormatter source)
   {
      return new PathEntry(name, source, ComponentKind.PATH);
   }

   private PathEntry(String name, SignalInfoFormatter source, ComponentKind komp)
   {
      super(name, new AltIconRenderer(source), komp);
   }
}
