/*
 * Advances a train whose endpoint in the given set is linked, whose side in the block matches the
 * state's side (any side when it is both), and which the block's position no longer finds.
 */
package nl.gallafen.train.model;

final class ReadyBehavior extends StateBehavior {
	final TrainBlockState state;

	public ReadyBehavior(TrainBlockState state, Callback callback) {
		super(state, callback);
		this.state = state;
	}

	@Override
	public void updateTrainLink(Block2 block, TrainEndpointSet set) {
		for(TrainEndpoint item : (Iterable<TrainEndpoint>) set) {
			if(item.isLinked()) {
				Train2 train = item.getTrain();

				if(train != null) {
					Direction side = state.getSide();
					// A train that is not in the block gets Direction.NONE, which matches only a
					// NONE side.
					if(side.isBoth() || TrainBlockState.getSideFor(block, train) == side) {
						TrainEndpoint endpoint = (TrainEndpoint) block.getPosition().findIndex(train);
						if(endpoint == null)
							advance(train);
					}
				}
			}
		}
	}
}
