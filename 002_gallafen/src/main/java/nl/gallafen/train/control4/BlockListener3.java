/*
 * Callback contract notified when a switching route's track state changes, combined with property
 * access and route creation.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.TrackRouteState;

public interface BlockListener3 extends PropertyContainer, RouteFactory {

    void onBlockChanged(SwitchingRoute route, TrackRouteState state);
}
