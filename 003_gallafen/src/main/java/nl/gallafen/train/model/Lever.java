package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ValueHolder;

/**
 * The layout element a track item refers to, written as its track reference.
 */
public interface Lever extends ResourceItem {

  /**
   * The holder through which items refer to this element; it is cleared when the element goes,
   * so they see none from then on.
   */
  default ValueHolder getHandle() {
    return ValueHolder.of(getResources());
  }

}
