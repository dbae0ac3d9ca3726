package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Base of the behaviors that watch one block for a train. While active it
 * listens to the train events of the block and hands a train that meets the
 * condition to its {@link Callback}.
 */
abstract class BlockBehavior extends AbstractBlockListener {

	protected BlockBehavior(Callback callback) {
		super(callback);
	}

	/**
	 * @return the block watched, or null when there is none.
	 */
	public abstract Block2 getBlock();

	/**
	 * @return true when a train is held at the block for the query.
	 */
	public abstract boolean isHolding(Query query);

	@Override
	public Block2 getOwner() {
		return getBlock();
	}

	@Override
	public boolean matches(Query query) {
		return isHolding(query);
	}

	@Override
	public ResourceItem getKey() {
		return getTrainAt();
	}

	@Override
	public void onChanged(Block2 block, ActiveTrainSet before) {
		updateBlock(block, before);
	}

	@Override
	public void activate() {
		super.activate();
		Block2 block = getBlock();
		if(block != null) {
			// A train already in the block is measured at once.
			updateBlockDistance(block);
		}
	}

	/**
	 * @return the train the behavior keeps; null for behaviors that keep none.
	 */
	public ResourceItem getTrainAt() {
		return null;
	}

	/**
	 * The trains in the block changed.
	 *
	 * @param trains the trains before the change.
	 */
	public void updateBlock(Block2 block, ActiveTrainSet trains) {
	}

	/**
	 * The train positions of the block changed.
	 *
	 * @param set the positions before the change.
	 */
	public void updateTrainLink(Block2 block, TrainEndpointSet set) {
	}

	/**
	 * The train positions of the block changed; called after
	 * {@link #updateTrainLink}.
	 *
	 * @param targets the positions before the change.
	 */
	public void apply(Block2 block, TrainEndpointSet targets) {
	}

	/**
	 * The aspect on a side of the block changed.
	 */
	public void update(Block2 block, Direction side, PackedAspect aspect) {
	}

	/**
	 * Looks at the distance a train in the block still has to go.
	 */
	protected void updateBlockDistance(Block2 block) {
	}

	/**
	 * Hands the train to the callback: the condition is met for it.
	 */
	protected final void advance(Train2 train) {
		notifyChanged(train);
	}

	/**
	 * Asks the callback to lock the train it is handed.
	 */
	protected final void requestLock(Train2 train) {
		notifyChanged(train);
	}

	@Override
	public void onTrainStart(Block2 block, TrainEndpointSet before) {
		updateTrainLink(block, before);
		apply(block, before);
	}

	@Override
	public void onTrainBrake(Block2 block, TrackSide side, PackedAspect aspect) {
		// The two side enums have the same constants.
		update(block, Direction.valueOf(side.name()), aspect);
	}
}
