package nl.gallafen.train.model.value;

import nl.gallafen.train.model.Labelled;

/**
 * An entry of a route: an item, or, when none is assigned, the current time.
 */
public final class RouteItem {


  private final Labelled item;

  public RouteItem(final Labelled item) {
    this.item = item;
  }

  public boolean isAssigned() {
    return item != null;
  }

  /** @return the item, or null when none is assigned */
  public Labelled getItem() {
    return item;
  }
}
