package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.StateSource;

/**
 * Links a {@link Location} to its owning {@link StateSource}.
 *
 */
public interface LocationHolder {

  /**
   * Gives access to a location and its owning state source; release ends the link.
   */
  Location getLocation();

  StateSource getOwner();

  void release();
}
