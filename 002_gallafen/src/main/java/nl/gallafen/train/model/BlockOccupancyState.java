package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

final class BlockOccupancyState extends AbstractBlockListener {

    @SuppressWarnings("hiding")
    final OccupiedBlock owner;

    /** The occupied state value. */
    private volatile Train2 cachedValue;

    /**
     * Instantiates a new block occupied state for the given condition and task.
     *
     * @param c the condition to get the block state for.
     * @param task the task
     */
    public BlockOccupancyState(OccupiedBlock c, Callback task) {
        super(task);
        this.owner = c;
    }

    @Override
    public Block2 getOwner() {
        return this.owner.getBlock();
    }

    @Override
    public void onChanged(Block2 b, ActiveTrainSet bag) {
        TrainState train = b.getTrainBag().getActive();
        if (isRelevant(train)) {
            Train2 occupiedVehicle = train.getTrain();
            // A notification is sent only when the occupying train changes, compared by reference.
            if (this.cachedValue != occupiedVehicle) {
                this.cachedValue = occupiedVehicle;
                notifyChanged(occupiedVehicle);
            }
        } else {
            // The cache is cleared silently, so the next relevant train notifies even when it is
            // the same train as before.
            this.cachedValue = null;
        }
    }

    /**
     * Resolve block.
     *
     * @return the train set of the block
     */
    private ActiveTrainSet resolveBlock() {
        Block2 b = getOwner();
        // A missing block counts as free, so the condition never matches.
        return b != null ? b.getTrainBag() : ActiveTrainSet.FREE;
    }

    @Override
    public boolean matches(Query target) {
        return isRelevant(resolveBlock().getActive());
    }

    public Train2 getCurrentValue() {
        TrainState train = resolveBlock().getActive();
        return isRelevant(train) ? train.getTrain() : null;
    }

    /**
     * @param trainState the state
     * @return true if the train state matches the occupancy requirement.
     */
    private boolean isRelevant(TrainState trainState) {
        // Only occupying actions count, and the required side must cover the train's direction.
        if (trainState != null && trainState.getAction().isOccupying()) {
            return this.owner.getSide().covers(trainState.getDirection());
        } else {
            return false;
        }
    }

    @Override
    public ResourceItem getKey() {
        // The key is the train currently occupying the block, or null when none is relevant.
        return getCurrentValue();
    }
}
