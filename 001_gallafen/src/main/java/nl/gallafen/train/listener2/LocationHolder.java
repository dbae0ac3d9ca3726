package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Turnout;

/**
 * Links a {@link Location} to its owning {@link Turnout}.
 *
 */
public interface LocationHolder {

  /**
   * Gives access to a location and its owning state source; release ends the link.
   */
  Location getLocation();

  Turnout getOwner();

  void release();
}
