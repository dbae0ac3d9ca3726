package nl.gallafen.train.model;

/**
 * Action that takes the train now in a block as the train the following actions run for.
 */
public final class OccupiedBlock3 extends ReferencedDelay {

	public OccupiedBlock3(Block2 block, int id) {
		super(block, id);
	}

	@Override
	public ActionType getEventType() {
		return ActionType.BLOCK_ACTUAL_TRAIN;
	}

	@Override
	public ObjectType buildEntry() {
		return ObjectType.BLOCK;
	}

	/**
	 * @return the block, or null when it is gone
	 */
	public Block2 getTarget() {
		return (Block2) getRef();
	}

	@Override
	public Marker getBinding() {
		return null;
	}

	/**
	 * Binds the block's active train, so that later actions without a train of their own find it.
	 */
	@Override
	public Outcome execute(Environment plan) {
		// A block that cannot be resolved, or that holds no train, fails the step without binding.
		Block2 block = (Block2) plan.find(getRef(), Block2.class);
		if (block == null) {
			return Outcome.FAILED;
		}
		Train2 train = block.getTrainBag().getTrain();
		if (train == null) {
			return Outcome.FAILED;
		}
		plan.bind(train, Train2.class);
		return Outcome.SUCCEEDED;
	}

	@Override
	public OccupiedBlock3 withId(int id) {
		return getId() == id ? this : new OccupiedBlock3((Block2) getRef(), id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj != null && getClass() == obj.getClass() && sameAs((OccupiedBlock3) obj);
	}
}
