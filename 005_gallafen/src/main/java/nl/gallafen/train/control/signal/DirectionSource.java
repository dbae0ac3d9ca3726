package nl.gallafen.train.control.signal;

import nl.gallafen.train.model.Direction;

/**
 * Something that reports the side a block is currently directed to.
 */
public interface DirectionSource {

  /** @return the current direction, never null */
  Direction getDirection();
}
