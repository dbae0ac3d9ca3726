package nl.gallafen.train.model;

/**
 * A configurable track item.
 *
 */
public interface TrackItem extends Configurable2 {
}
