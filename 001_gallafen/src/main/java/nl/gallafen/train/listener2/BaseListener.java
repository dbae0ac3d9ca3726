package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;

/**
 * Receives the changes of an item: a property with its new value, or the item as a whole.
 */
public interface BaseListener extends Listener {

  /**
   * A property of the source item changed to the given value.
   */
  void dispatch(Item2 source, PropertyKind key, Object value);

  /**
   * The source item changed as a whole.
   */
  void dispatch(Item2 source);
}
