package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.util.ImmutableList;

public final class RouteSelector extends ItemTablePanel4 {

  /** The selected route entry. */
  private CarProperties selectedRoute;

  public RouteSelector() {
    super("routes", true, null);
  }

  /**
   * Get the selected route with the selected items.
   * 
   */
  public RouteSelection getRouteSelection() {
    ImmutableList items = ImmutableList.of(getSelection());
    if (items.isEmpty()) {
      return RouteSelection.EMPTY;
    } else {
      CarProperties carProperties = selectedRoute;
      // The stored route counts only when it is among the current items; otherwise the index is
      // -1.
      int index = carProperties == null ? -1 : items.indexOf(carProperties);
      // A negative index yields a selection of the items without a chosen route.
      return index < 0 ? RouteSelection.of(items)
              : RouteSelection.of(index, items);
    }
  }

  /**
   * Set the selected route and its items.
   */
  public void setSelection(RouteSelection routes) {
    // The route is stored before the items are selected, so a later getRouteSelection can find it
    // again.
    selectedRoute = (CarProperties) routes.getHead();
    setSelection(routes.getElements());
  }
}
