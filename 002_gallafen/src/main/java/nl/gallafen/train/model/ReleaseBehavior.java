/*
 * Advances the active train of the given set once the block's own train bag is free, provided that
 * train is active and heading a direction the state's side covers.
 */
package nl.gallafen.train.model;

final class ReleaseBehavior extends StateBehavior {
	final TrainBlockState state;

	public ReleaseBehavior(TrainBlockState state, Callback callback) {
		super(state, callback);
		this.state = state;
	}

	@Override
	public void updateBlock(Block2 block, ActiveTrainSet trains) {
		if(block.getTrainBag().isFree()) {
			TrainState tState = trains.getActive();
			if(tState != null && tState.isActive() && state.getSide().covers(tState.getDirection())) {
				Train2 train = tState.getTrain();
				if(train != null)
					advance(train);
			}
		}
	}
}
