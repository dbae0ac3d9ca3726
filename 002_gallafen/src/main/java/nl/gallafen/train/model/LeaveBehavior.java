/*
 * Advances a stopped, pending train at one end of the block once the aspect on that side is
 * engaged while the side link is not, and the block at the signal's point already holds the train
 * locked.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.track.model.GroupNode;

final class LeaveBehavior extends StateBehavior {
	final TrainBlockState state;

	public LeaveBehavior(TrainBlockState state, Callback callback) {
		super(state, callback);
		this.state = state;
	}

	@Override
	public void update(Block2 block, Direction side, PackedAspect aspect) {
		if(aspect != null && aspect.isEngaged()
				&& state.getSide().covers(side)
				&& !TrainHelper.getSideLink(block, side).isEngaged()) {
			TrainState rState = block.getTrainBag().getEnd(side);
			if(rState != null && rState.isPending()) {
				Train2 train = rState.getTrain();
				// Only a train at a standstill is considered; one that is still moving is left for
				// a later update.
				if(train.getAcceleration() == 0) {
					GroupNode pos = TrainHelper.getPointOfSignal(block, side);
					if(pos != null) {
						Block2 block1 = (Block2) pos.getPart();
						if(block1 != null) {
							TrainState tState = block1.getTrainBag().findTrain(train);
							if(tState != null && tState.isLocked())
								advance(train);
						}
					}
				}
			}
		}
	}
}
