package nl.gallafen.train.model;

import nl.gallafen.util.ValueHolder;

/**
 * A named layout element that reports its changes to listeners; others refer to it through its
 * holder, which is cleared when the element goes away.
 */
public interface Event {

  String getName();

  /**
   * @return the holder that yields this element until it is disposed, then null
   */
  ValueHolder getHolder();
}
