/*
 * Concrete no-op LocationListener built on BlockListenerAdapter, in which every location callback
 * does nothing. Its two generic dispatch overloads narrow the untyped item to a Location and route
 * it to typed hooks: keyed data goes to onLocationWithData and keyless events go to
 * onLocationStop. Subclasses override those hooks.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationData;
import nl.gallafen.train.model.LocationTag;
import nl.gallafen.train.model.PropertyKind;

/**
 * No-op adapter for {@link LocationListener}. Subclasses override only the methods they need.
 *
 */
public class AbstractLocationAdapter extends BlockListenerAdapter
    implements LocationListener {

  @Override
  public void onLocationTagChanged(Location location, LocationTag info) {
  }

  @Override
  public void onLocationLaneControlChanged(Location location, LaneControl info) {
  }

  @Override
  public void onLocationFloatChanged(Location location, float value) {
  }

  @Override
  public void onLocationEntered(Location location) {
  }

  @Override
  public void onLocationMoved(Location location) {
  }

  @Override
  public void onLocationIdled(Location location) {
  }

  @Override
  public void onLocationAttributeChanged(Location location, Attribute info, Object value) {
  }

  public void onLocationWithData(Location location, LocationData key, Object value) {
  }

  public void onLocationStop(Location location) {
  }

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // Throws ClassCastException if source is not a Location or key is not a LocationData.
    onLocationWithData((Location) source, (LocationData) key, value);
  }

  @Override
  public void dispatch(Item2 source) {
    // Uses the same Location cast as the keyed overload, so any other item kind fails here too.
    onLocationStop((Location) source);
  }
}
