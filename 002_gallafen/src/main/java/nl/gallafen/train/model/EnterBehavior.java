/*
 * Holds a pending train that is accelerating into the block in a direction the state's side
 * covers. The train is advanced when the given set is free or active-locked, and released once its
 * endpoint in the block's position is linked.
 */
package nl.gallafen.train.model;

final class EnterBehavior extends ReservingBehavior {
	final TrainBlockState state;

	public EnterBehavior(TrainBlockState state, Callback callback) {
		super(state, callback);
		this.state = state;
	}

	@Override
	public void updateBlock(Block2 block, ActiveTrainSet trains) {
		TrainState tState = block.getTrainBag().getActive();
		if( tState != null && tState.isPending() && state.getSide().covers(tState.getDirection())) {
			Train2 train = tState.getTrain();

			// A pending train that is not accelerating falls through and clears the hold.
			if(train.getAcceleration() > 0) {
				setHeldTrain(train);
				if(trains.isFree() || trains.isActiveLocked())
					advance(train);
				// Returning here keeps the hold set even when the train could not advance yet.
				return;
			}
		}
		setHeldTrain(null);
	}

	@Override
	public void updateTrainLink(Block2 block, TrainEndpointSet tlSet) {
		Train2 train = getHeldTrain();
		if(train != null) {
			TrainEndpoint item = (TrainEndpoint) block.getPosition().findIndex(train);
			if(item != null && item.isLinked())
				setHeldTrain(null);
		}
	}
}
