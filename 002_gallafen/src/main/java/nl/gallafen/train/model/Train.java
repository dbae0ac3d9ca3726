package nl.gallafen.train.model;

import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.ExtendedTrainListener;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceSet;

/**
 * Train route configuration: repeat, reservation and direction-change settings plus items.
 */
public interface Train extends CheckHolder, Configurable, RouteElement {

  public static final FlagSet PROPERTIES = FlagSet.noneOf(RouteOption2.class);

  public void setComponent(final ExtendedTrainListener component);
  
  @Override
  public ResourceSet getResources();
  
  /**
   * Returns a RouteType; what it returns is left to implementations.
   */
  public RouteType shutdown();

  public RouteType getType();

  public void setType(RouteType type);

  public ObjectType getKind();

  /**
   * The label the train shows; null while it has none.
   */
  public default Label getLabel() {
    return null;
  }

  public boolean isActive();

  public void setActive(boolean active);

  /**
   * A route is enabled while it is active.
   */
  @Override
  public default boolean isEnabled() {
    return isActive();
  }
  
  public TrainRouteItems getItems();
  
  public void setItems(final TrainRouteItems items) ;

  /**
   * The items of the route as a list, as {@link #getItems()} holds them.
   */
  public default ImmutableList items() {
    return getItems().getItems();
  }

  /**
   * Sets the items of the route, as {@link #setItems(TrainRouteItems)}.
   */
  public default void setRouteItems(final TrainRouteItems items) {
    setItems(items);
  }
  
  public int getRepeatCount();

  public void setRepeatCount(int repeatCount);

  public int getReservationCount();

  public void setReservationCount(int reservationCount);

  public int getReservedStartCount();
  
  public void setReservedStartCount(int reservedStartCount);
  
  public RouteMode getDirectionChange();
  
  public void setDirectionChange(RouteMode direction);

}
