/*
 * Forwards route events to the TrainHub. A changed route is sent with hub.update. A reset or any
 * item change calls hub.refresh with a null route.
 */
package nl.gallafen.train.net;

import nl.gallafen.train.listener.RouteAdapter;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Route;

/**
 * Listener to warn the hub about changes in routes. 
 */
class RouteListener extends RouteAdapter
{
  final TrainHub hub;

  RouteListener(TrainHub hub)
  {
    this.hub = hub;
  }

  @Override
  public void routeChanged(Route route)
  {
    hub.update(route);
  }

  @Override
  public void routeReset(Route route)
  {
    hub.refresh((Route)null);
  }

  @Override
  public void itemChanged(Item item)
  {
    routeReset((Route)item);
  }
}
