/*
 * Creates choice fields drawn by a new PlainModel. createDefault passes a null name, create keeps
 * the kind null, and the remaining two factories set TEXT or TEXT_EXTRA, the same kinds SpeedEntry
 * uses.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.PlainModel;

public final class TextEntry
   extends ListEntry
{
   public static TextEntry createDefault()
   {
      return create(null);
   }

   public static TextEntry create(String name)
   {
      return new TextEntry(name, null);
   }

   public static TextEntry createWithKind(String name)
   {
      return new TextEntry(name, ComponentKind.TEXT);
   }

   public static TextEntry createWithExtraKind(String name)
   {
      return new TextEntry(name, ComponentKind.TEXT_EXTRA);
   }

   private TextEntry(String name, ComponentKind komp)
   {
      super(name, new PlainModel(), komp);
   }
}
