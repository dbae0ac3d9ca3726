/*
 * Extends CountListener with callbacks keyed on a CarFactory. The tick gets only the factory,
 * while the stop, start, keyed data and lane-control events also name a Location.
 * AbstractCrossingAdapter supplies empty versions.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationData;

public interface CrossingListener extends CountListener {

  void onCrossingStop(CarFactory carFactory, Location location);

  void onCrossingStart(CarFactory carFactory, Location location);

  void onCrossingTick(CarFactory carFactory);

  void onCrossingWithData(CarFactory carFactory, Location location, LocationData key, Object value);

  void onCrossingLaneControl(CarFactory carFactory, Location location, LaneControl info);
}
