/*
 * Turns device registry wagon events into ItemSetTracker calls for attach, detach, full rebuild
 * and type change, the last only for CONTROL_TYPES changes.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.events.WagonSignalAdapter;
import nl.gallafen.train.model.DeviceRegistry;

class ItemSetListener extends WagonSignalAdapter
{
   final ItemSetTracker tracker;
   
   ItemSetListener(ItemSetTracker owner)
   {
      tracker=owner;
   }
   
   @Override
   public void onAttachWagon(DeviceRegistry model, Controller controller)
   {
      tracker.onAdded(controller);
   }
   
   @Override
   public void onDetachWagon(DeviceRegistry model, Controller controller)
   {
      tracker.onRemoved(controller);
   }
   
   @Override
   public void onTrain(DeviceRegistry model)
   {
      tracker.rebuild(model);
   }
   
   @Override
   public void onWagonDetail(DeviceRegistry model, Controller controller, ControlAttribute property,
         Object value)
   {
      // Other properties are ignored, since the tracker decides membership only by whether the
      // controller supports its category.
      if(property==ControlAttribute.CONTROL_TYPES)
         tracker.onTypeChanged(controller);
   }
}
