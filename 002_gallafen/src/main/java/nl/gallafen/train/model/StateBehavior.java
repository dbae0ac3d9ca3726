package nl.gallafen.train.model;

/**
 * Base of the behaviors that fire once when a train reaches a state in the
 * block of a {@link TrainBlockState}.
 */
abstract class StateBehavior extends BlockBehavior {
	private final TrainBlockState blockState;

	protected StateBehavior(TrainBlockState blockState, Callback callback) {
		super(callback);
		this.blockState = blockState;
	}

	@Override
	public final Block2 getBlock() {
		return blockState.getTrainBlock();
	}

	/**
	 * A state is reached at one moment, so no train is held in it.
	 */
	@Override
	public boolean isHolding(Query query) {
		return false;
	}
}
