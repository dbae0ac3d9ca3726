/*
 * Base for behaviors that hold a train at a block between updates. The held train is volatile so
 * that readers of isHolding see the latest value.
 */
package nl.gallafen.train.model;

abstract class ReservingBehavior extends BlockBehavior {
	volatile private Train2 heldTrain;	// which train is being held at this block
	final TrainBlockState state;

	public ReservingBehavior(TrainBlockState state, Callback callback) {
		super(callback);
		this.state = state;
	}

	@Override
	public final Block2 getBlock() {
		return state.getBlock();
	}

	@Override
	public final boolean isHolding(Query query) {
		// The query is ignored; holding depends only on whether a train is held.
		return heldTrain != null;
	}

	final public Train2 getHeldTrain() {
		return heldTrain;
	}

	final protected void setHeldTrain(Train2 train) {
		heldTrain = train;
	}
}
