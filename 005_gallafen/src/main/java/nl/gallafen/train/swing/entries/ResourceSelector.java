package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.controls.OptionControl;
import nl.gallafen.train.model.ResourceValue;

public final class ResourceSelector
   extends OptionControl
{
   /**
    * Offers the full sequence, from RESERVE through RELEASE, in that order.
    */
   public static ResourceSelector create(String name)
   {
      return new ResourceSelector(
         name, false,
         ResourceValue.RESERVE, ResourceValue.ENTER, ResourceValue.WAIT,
         ResourceValue.READY, ResourceValue.LEAVE, ResourceValue.RELEASE);
   }

   public static ResourceSelector createWithStates(String name, ResourceValue ... values)
   {
      return new ResourceSelector(name, false, values);
   }

   private ResourceSelector(String name, boolean none, ResourceValue ... values)
   {
      // Every factory passes none=false, so ENTER is never passed here.
      super(name, none ? ResourceValue.ENTER : null);

      setChoices(values);
   }
}
