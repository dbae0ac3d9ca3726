/*
 * Holds the block's active train when it is locked and heading a direction the state's side
 * covers, and advances it once the given train set is free.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

final class WaitBehavior extends ReservingBehavior {
	final TrainBlockState state;

	public WaitBehavior(TrainBlockState state, Callback callback) {
		super(state, callback);
		this.state = state;
	}

	@Override
	public void updateBlock(Block2 block, ActiveTrainSet trains) {
		Train2 train1 = findTrain(block);
		// The hold is reset on every update, so it clears as soon as no train qualifies.
		setHeldTrain(train1);

		if(train1 != null && trains.isFree())
			advance(train1);
	}

	private Train2 findTrain(Block2 block) {
		if(block == null)
			return null;
		else {
			TrainState tState = block.getTrainBag().getActive();
			return (tState != null && tState.isLocked() && state.getSide().covers(tState.getDirection())) ? tState.getTrain() : null;
		}
	}

	/**
	 * Besides returning the train, this refreshes the held train, so getTrainAt also updates
	 * isHolding.
	 */
	public Train2 getReservedTrain() {
		Train2 train = findTrain(getBlock());
		setHeldTrain(train);
		return train;
	}

	@Override
	public ResourceItem getTrainAt() {
		return getReservedTrain();
	}
}
