/*
 * Creates choice fields drawn by a new TitledRenderer. It uses the same TEXT and TEXT_EXTRA kinds
 * as TextEntry, create leaves the kind null, and no factory here omits the name.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.TitledRenderer;

public final class SpeedEntry
   extends ListEntry
{
   public static SpeedEntry create(String name)
   {
      return new SpeedEntry(name, null);
   }

   public static SpeedEntry createWithKind(String name)
   {
      return new SpeedEntry(name, ComponentKind.TEXT);
   }

   public static SpeedEntry createWithExtraKind(String name)
   {
      return new SpeedEntry(name, ComponentKind.TEXT_EXTRA);
   }

   private SpeedEntry(String name, ComponentKind komp)
   {
      super(name, new TitledRenderer(), komp);
   }
}
