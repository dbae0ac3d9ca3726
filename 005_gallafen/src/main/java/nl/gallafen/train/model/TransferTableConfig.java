package nl.gallafen.train.model;

/**
 * The positions a transfer table can move to, on its next side and on its previous side, each as
 * the value the table is set to for it.
 */
public final class TransferTableConfig {

	/** A transfer table with no positions. */
	public static final TransferTableConfig EMPTY = new TransferTableConfig(new int[0], new int[0]);

	private final int[] nextPositions;

	private final int[] prevPositions;

	public TransferTableConfig(int[] nextPositions, int[] prevPositions) {
		this.nextPositions = nextPositions.clone();
		this.prevPositions = prevPositions.clone();
	}

	/**
	 * @return the position at the index on the given side, or null when the side has no such
	 *         position
	 */
	public TransferTablePosition getPosition(int index, ModeValue side) {
		final int[] positions = side == ModeValue.PREV ? prevPositions : nextPositions;
		if (index < 0 || index >= positions.length) {
			return null;
		}
		return new TransferTablePosition(positions[index]);
	}
}
