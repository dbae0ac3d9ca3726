/*
 * Creates choice fields drawn by a new StateModel, with the kind either null or DELAY.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.StateModel;

public final class DelayEntry
   extends ListEntry
{
   public static DelayEntry createDefault()
   {
      return create(null);
   }

   public static DelayEntry create(String name)
   {
      return new DelayEntry(name, null);
   }

   /**
    * Unlike createDefault, which leaves the kind null, this gives a nameless field with the DELAY
    * kind.
    */
   public static DelayEntry createWithDefaultName()
   {
      return createWithKind(null);
   }

   public static DelayEntry createWithKind(String name)
   {
      return new DelayEntry(name, ComponentKind.DELAY);
   }

   private DelayEntry(String name, ComponentKind komp)
   {
      super(name, new StateModel(), komp);
   }
}
