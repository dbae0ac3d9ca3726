package nl.gallafen.train.model;

/**
 * The positions a turntable can turn to, each as the step it stands at.
 */
public final class TurntableConfig {

	/** A turntable with no positions. */
	public static final TurntableConfig EMPTY = new TurntableConfig(new int[0]);

	private final int[] positions;

	public TurntableConfig(int[] positions) {
		this.positions = positions.clone();
	}

	public int getPositionCount() {
		return positions.length;
	}

	/**
	 * @return the step of the position at the index, which must be below the position count
	 */
	public int getPosition(int index) {
		return positions[index];
	}
}
