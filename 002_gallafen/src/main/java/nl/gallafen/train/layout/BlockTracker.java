package nl.gallafen.train.layout;

import nl.gallafen.train.model.Direction;

/**
 * Follows the feedback of the block that a panel shows, so the block is drawn by the side its
 * feedback last reported. Stopping the tracker forgets that side.
 */
final class BlockTracker {
	private final SignalHolder host;
	private Direction offset = Direction.NONE;

	BlockTracker(final SignalHolder host) {
		this.host = host;
	}

	/**
	 * Copy constructor: the copy starts from the side the other tracker last saw.
	 */
	BlockTracker(final SignalHolder host, final BlockTracker other) {
		this.host = host;
		this.offset = other.offset;
	}

	SignalHolder getHost() {
		return this.host;
	}

	/**
	 * Takes the side the feedback of the block reports; no feedback counts as none.
	 */
	void trackFeedback(final Direction feedback) {
		this.offset = feedback != null ? feedback : Direction.NONE;
	}

	/**
	 * The side the feedback of the block last reported.
	 */
	Direction getOffset() {
		return this.offset;
	}

	void stop() {
		this.offset = Direction.NONE;
	}
}
