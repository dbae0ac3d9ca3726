package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Locomotive;

/**
 * Links a {@link Locomotive} to its owning {@link Block}.
 *
 */
public interface ObjectHolder {

  /**
   * Gives access to a locomotive and its owning block; release ends the link.
   */
  Locomotive getObject();

  Block2 getOwner();

  void release();
}
