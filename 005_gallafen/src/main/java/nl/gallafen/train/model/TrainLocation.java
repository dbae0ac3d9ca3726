package nl.gallafen.train.model;

/**
 * Where a train stands: the block it is on, or no block.
 */
public final class TrainLocation {

	/** A train that stands on no block. */
	public static final TrainLocation NOWHERE = new TrainLocation(null);

	private final Block2 block;

	private TrainLocation(Block2 block) {
		this.block = block;
	}

	public static TrainLocation of(Block2 block) {
		return block == null ? NOWHERE : new TrainLocation(block);
	}

	/**
	 * @return the block the train stands on, or null when it stands on none
	 */
	public Block2 getBlock() {
		return block;
	}
}
