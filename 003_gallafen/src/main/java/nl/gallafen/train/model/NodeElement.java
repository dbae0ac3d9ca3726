package nl.gallafen.train.model;

import nl.gallafen.util.ValueHolder;

/**
 * A signal of the layout, as placed by signal items and lanes.
 */
public interface NodeElement extends Item {

  /**
   * The holder through which items refer to this signal; it is cleared when the signal goes, so
   * they see no signal from then on.
   */
  ValueHolder getHandle();

}
