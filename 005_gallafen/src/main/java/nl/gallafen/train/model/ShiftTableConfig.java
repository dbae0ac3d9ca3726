package nl.gallafen.train.model;

/**
 * The positions a shift table can shift to, each as the value the table is set to for it.
 */
public final class ShiftTableConfig {

	/** A shift table with no positions. */
	public static final ShiftTableConfig EMPTY = new ShiftTableConfig(new int[0]);

	private final int[] positions;

	public ShiftTableConfig(int[] positions) {
		this.positions = positions.clone();
	}

	public int getPositionCount() {
		return positions.length;
	}

	/**
	 * @return the position at the index, or null when there is no such position
	 */
	public ShiftTablePosition getPosition(int index) {
		if (index < 0 || index >= positions.length) {
			return null;
		}
		return new ShiftTablePosition(positions[index]);
	}
}
