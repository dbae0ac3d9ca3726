package nl.gallafen.train.model;

/**
 * A track item; its config is the direction, that is the block sides, it covers.
 */
public interface TrackPiece extends Item {

  /** @return the direction of the track */
  Direction getConfig();
}
