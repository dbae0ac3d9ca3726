package nl.gallafen.train.model;

/**
 * A block together with the track side being referred to.
 */
public interface BlockLocation {
	Block2 getBlock();

	Direction getSide();
}
