package nl.gallafen.train.model;

/**
 * A block together with the track side being referred to.
 */
public interface BlockLocation {
	Block2 getBlock();

	Direction getSide();

	/**
	 * The side as a track side, which names the same sides.
	 */
	default TrackSide getTrackSide() {
		return TrackSide.valueOf(getSide().name());
	}
}
