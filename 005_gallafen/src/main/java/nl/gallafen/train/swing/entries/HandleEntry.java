/*
 * Creates choice fields whose items are drawn by a SignalLabel built over the given HandleSource,
 * with the kind either null or HANDLE. Each instance gets its own new SignalLabel.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.source.HandleSource;
import nl.gallafen.train.swing.label.SignalLabel;

public final class HandleEntry
   extends ListEntry
{
   public static HandleEntry create(HandleSource source)
   {
      return createNamed(null, source);
   }

   public static HandleEntry createNamed(String name, HandleSource source)
   {
      return new HandleEntry(name, source, null);
   }

   /**
    * Nameless like create, but it goes through createWithKind, so the kind is HANDLE rather than
    * null.
    */
   public static HandleEntry createWithDefaultName(HandleSource source)
   {
      return createWithKind(null, source);
   }

   public static HandleEntry createWithKind(String name, HandleSource source)
   {
      return new HandleEntry(name, source, ComponentKind.HANDLE);
   }

   private HandleEntry(String name, HandleSource source, ComponentKind komp)
   {
      super(name, new SignalLabel(source), komp);
   }
}
