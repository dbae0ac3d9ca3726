package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ValueHolder;

/**
 * A signal of the layout, as placed by signal items and lanes.
 */
public interface NodeElement extends ResourceItem {

  /**
   * The holder through which items refer to this signal; it is cleared when the signal goes, so
   * they see no signal from then on.
   */
  default ValueHolder getHandle() {
    return ValueHolder.of(getResources());
  }

}
