package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * What a route action does with the route of its train or car; NONE when no action is given.
 */
public enum RouteState implements Marker, Value {

  NONE,
  START,
  FINISH,
  STOP;

  private final String label;

  /**
   * The key is built from the constant name, e.g. FINISH gives "route.finish", the key of the
   * route menu's item for the same command.
   */
  private RouteState() {
    this.label = Messages.get("route." + name().toLowerCase(Locale.ROOT));
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }

  /**
   * @return whether an action is given, that is anything but NONE
   */
  public boolean isActive() {
    return this != NONE;
  }
}
