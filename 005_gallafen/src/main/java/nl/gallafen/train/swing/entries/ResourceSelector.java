/*
 * Choice field over GroupState values. create lists RESERVE, ENTER, WAIT, READY, LEAVE and RELEASE
 * in that order, and createWithStates lists only the values it is given.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.GroupState;

public final class ResourceSelector
   extends ChoiceField
{
   public static ResourceSelector create(String name)
   {
      return new ResourceSelector(
         name, false,
         GroupState.RESERVE, GroupState.ENTER, GroupState.WAIT,
         GroupState.READY, GroupState.LEAVE, GroupState.RELEASE);
   }

   public static ResourceSelector createWithStates(String name, GroupState ... values)
   {
      return new ResourceSelector(name, false, values);
   }

   private ResourceSelector(String name, boolean none, GroupState ... values)
   {
      // Both factories pass false, so the second argument here is always null.
      super(name, none ? GroupState.ENTER : null);

      setItems(values);
   }
}
