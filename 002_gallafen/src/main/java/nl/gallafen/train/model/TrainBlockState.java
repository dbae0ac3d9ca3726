/*
 * Wait condition for a block side reaching a group state. createTrack turns the state into the
 * matching behavior, which watches the block and advances trains.
 */
package nl.gallafen.train.model;

public final class TrainBlockState extends GroupSideState implements WaitCondition {
	public TrainBlockState(Block2 block, Direction side, GroupState state) {
		super(block, side, state);
	}

	@Override
	public ObjectType describe() {
		return ObjectType.TRAIN;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.BLOCK_STATE;
	}

	public Block2 getTrainBlock() {
		return getBlock();
	}

	@Override
	public boolean equals(Object object) {
		if(this == object)
			return true;
		if(object == null || getClass() != object.getClass())
			return false;

		// Equality is decided by the inherited matches; hashCode is inherited as well.
		return matches((TrainBlockState) object);
	}

	public BlockBehavior createBehavior(Callback callback) {
		// Each state has its own behavior. Any other state yields null, and createTrack then
		// returns null.
		switch(getGroupState()) {
			case RESERVE:
				return new WaitBehavior(this, callback);
			case ENTER:
				return new EnterBehavior(this, callback);
			case WAIT:
				return new RouteSelector(this, callback);
			case READY:
				return new ReadyBehavior(this, callback);
			case LEAVE:
				return new LeaveBehavior(this, callback);
			case RELEASE:
				return new ReleaseBehavior(this, callback);
			default:
				return null;
		}
	}

	/**
	 * Direction.NONE when the train is not in the block.
	 */
	static Direction getSideFor(Block2 block, Train2 train) {
		// Looks the train up in the block's train bag and reports the direction stored there.
		TrainState state = block.getTrainBag().findTrain(train);
		return (state != null) ? state.getDirection() : Direction.NONE;
	}

	@Override
	public Subscriber createTrack(Callback callback) {
		return createBehavior(callback);
	}

	@Override
	public Block2 getBlock() {
		return super.getBlock();
	}
}
