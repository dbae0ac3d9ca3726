/*
 * Creates choice fields drawn by a new NamedTextRenderer and needs no formatter. createDefault
 * passes a null name, create keeps the kind null, and createWithKind sets COLOR.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.NamedTextRenderer;

public final class ColorEntry
   extends ListEntry
{
   public static ColorEntry createDefault()
   {
      return create(null);
   }

   public static ColorEntry create(String name)
   {
      return new ColorEntry(name, null);
   }

   public static ColorEntry createWithKind(String name)
   {
      return new ColorEntry(name, ComponentKind.COLOR);
   }

   private ColorEntry(String name, ComponentKind komp)
   {
      super(name, new NamedTextRenderer(), komp);
   }
}
