package nl.gallafen.train.model;

/**
 * Lane of the layout, leading into a block.
 *
 */
public interface Lane {

  String getName();

  /** Block the lane leads into, or null if none is set. */
  Block2 getBlock();

}
