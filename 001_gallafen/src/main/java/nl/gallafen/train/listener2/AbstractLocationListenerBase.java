/*
 * Reduces location events to one abstract handleLocation call, so a subclass reacts to any change
 * in the same way. Generic Item callbacks and keyed dispatch cast the source to Location and pass
 * it to typed hooks. Most of those hooks forward only the location to handleLocation and drop the
 * value. Idle events and position pairs end in empty methods and never reach the handler unless a
 * subclass overrides them.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationData;
import nl.gallafen.train.model.LocationTag;
import nl.gallafen.train.model.PropertyKind;

/**
 * Base class for location listeners that react to location changes without distinguishing among
 * event types.
 *
 * <p>Most location callbacks funnel into {@link #handleLocation(Location)} by default.
 * Subclasses only need to implement {@link #handleLocation(Location)}.
 *
 */
public abstract class AbstractLocationListenerBase implements LocationListener {

  @Override
  public void onLocationMoved(Location location) {
    handleLocation(location);
  }

  @Override
  public void onLocationEntered(Location location) {
    handleLocation(location);
  }

  /**
   * Unlike the other location callbacks, this one does not call handleLocation, so idle events are
   * ignored.
   */
  @Override
  public void onLocationIdled(Location location) {
  }

  @Override
  public void onLocationTagChanged(Location location, LocationTag info) {
    handleLocation(location);
  }

  @Override
  public void onLocationFloatChanged(Location location, float value) {
    handleLocation(location);
  }

  public void onLocationInt(Location location, int value) {
    handleLocation(location);
  }

  public void onLocationDirection(Location location, Direction direction) {
    handleLocation(location);
  }

  public void onLocationIntAlt(Location location, int value) {
    handleLocation(location);
  }

  @Override
  public void onLocationAttributeChanged(Location location, Attribute info, Object value) {
    handleLocation(location);
  }

  public void onLocationStop(Location location) {
    handleLocation(location);
  }

  public void handleLocationWithData(Location location, LocationData key, Object value) {
    handleLocation(location);
  }

  /**
   * Empty, so onPositionChanged ends here without reaching handleLocation.
   */
  public void onLocationIntPair(Location location, int value1, int value2) {
  }

  /**
   * Receives only the location; an implementation that needs the changed value, key or direction
   * must override the typed hook instead.
   */
  public abstract void handleLocation(Location location);

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // Casts to Location and LocationData, so any other source or key kind throws
    // ClassCastException.
    handleLocationWithData((Location) source, (LocationData) key, value);
  }

  @Override
  public void onPositionChanged(Item source, int value1, int value2) {
    onLocationIntPair((Location) source, value1, value2);
  }

  @Override
  public void onIndexChanged(Item source, int value) {
    onLocationIntAlt((Location) source, value);
  }

  @Override
  public void onFunctionChanged(Item source, Direction direction) {
    onLocationDirection((Location) source, direction);
  }

  @Override
  public void onSpeedChanged(Item source, int value) {
    onLocationInt((Location) source, value);
  }

  @Override
  public void onStarted(Item source) {
    // A generic start is routed to onLocationStop, which in turn calls handleLocation.
    onLocationStop((Location) source);
  }
}
