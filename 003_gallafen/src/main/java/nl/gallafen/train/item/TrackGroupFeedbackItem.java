package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;

/**
 * Feedback label along a two-sided track connection group.
 */
public final class TrackGroupFeedbackItem extends FeedbackItem implements GroupItem {
	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param group Track group.
	 * @param direction Text direction (horizontal or vertical).
	 * @param alignment Text alignment.
	 * @param width Block width (non-zero when blocks are attached).
	 */
	public TrackGroupFeedbackItem(final int x, final int y, final int layer, final Direction sign, final TrackGroup group,
			final nl.gallafen.text.Direction direction, final Alignment alignment, final float width) {
		// The track group is stored as the connection. getGroup casts it back.
		super(x, y, layer, sign, group, direction, alignment, width);
	}

	//-------------------------------------------------------------------------

	@Override
	public ItemType getType() {
		// Overrides the abstract type so that the item reports as a track.
		return ItemType.TRACK;
	}

	@Override
	public TrackGroup getGroup() {
		// This cast holds because the constructor accepts only a TrackGroup.
		return (TrackGroup)super.getConnection();
	}
}
