/*
 * Empty bodies for all five CrossingListener callbacks, built on CountAdapter, so a subclass
 * overrides only the crossing events it handles and inherits CountAdapter for the rest.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationData;

/**
 * No-op adapter for {@link CrossingListener}. Subclasses override only the methods they need.
 *
 */
public abstract class AbstractCrossingAdapter extends CountAdapter
    implements CrossingListener {

  @Override
  public void onCrossingStop(CarFactory carFactory, Location location) {
  }

  @Override
  public void onCrossingStart(CarFactory carFactory, Location location) {
  }

  @Override
  public void onCrossingTick(CarFactory carFactory) {
  }

  /**
   * Key and value are dropped here, so a subclass must override this to read keyed location data.
   */
  @Override
  public void onCrossingWithData(CarFactory carFactory, Location location, LocationData key,
      Object value) {
  }

  @Override
  public void onCrossingLaneControl(CarFactory carFactory, Location location, LaneControl info) {
  }
}
