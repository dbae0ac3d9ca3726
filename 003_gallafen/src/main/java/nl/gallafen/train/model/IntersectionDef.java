package nl.gallafen.train.model;

import nl.gallafen.util.ValueHolder;

/**
 * An intersection of the layout, as placed by intersection items.
 */
public interface IntersectionDef extends Item {

  /**
   * The holder through which items refer to this intersection; it is cleared when the
   * intersection goes, so they see none from then on.
   */
  ValueHolder getReference();

}
