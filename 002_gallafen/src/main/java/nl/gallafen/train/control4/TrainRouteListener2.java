/*
 * Forwards route start events, with their station data, to the owning TrainRoute2's
 * onSwitchChanged.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.RouteListenerAdapter;
import nl.gallafen.train.model.StationData;

class TrainRouteListener2 extends RouteListenerAdapter
{
   final TrainRoute2 owner;
   
   TrainRouteListener2(TrainRoute2 switchco)
   {
      owner=switchco;
   }
   
   @Override
   public void onRouteStart(StationData series)
   {
      owner.onSwitchChanged(series);
   }
}
