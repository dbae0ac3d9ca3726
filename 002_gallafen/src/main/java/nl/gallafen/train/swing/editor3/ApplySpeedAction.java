package nl.gallafen.train.swing.editor3;

/**
 * Places the trains of the block train table one behind the other from the start of the block;
 * a train that would run past the end of the block is placed against its end.
 */
final class ApplySpeedAction {

	final TrainTablePanel owner;

	/** The length of the block. */
	private final float distance;

	/** Where the next train starts. */
	private float offset = 0.0f;

	ApplySpeedAction(final TrainTablePanel owner, final float distance) {
		this.owner = owner;
		this.distance = distance;
	}

	void apply(final PlacementState row) {
		if (row.isEmpty()) {
			return;
		}
		final float length = row.getLength();
		row.setPosition(Math.min(offset, Math.max(0.0f, distance - length)));
		offset += length;
	}
}
