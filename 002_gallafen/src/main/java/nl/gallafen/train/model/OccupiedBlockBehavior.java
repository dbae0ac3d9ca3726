/*
 * Follows the active, pending train of the block in a covered direction and advances it when it
 * reaches the condition's offset. While the train is short of that point, a distance check is
 * registered on the train's record, and that check calls advance later. It never reports holding a
 * train.
 */
package nl.gallafen.train.model;

import java.util.function.Consumer;

final class OccupiedBlockBehavior extends BlockBehavior {
    final OccupiedBlock2 block;

    public OccupiedBlockBehavior(OccupiedBlock2 block, Callback callback) {
        super(callback);
        this.block = block;
    }

    @Override
    public Block2 getBlock() {
        return block.getBlock();
    }

    /**
     * Only registers a check when the offset lies ahead of the train; a NaN position is ignored.
     */
    @Override
    protected void updateBlockDistance(Block2 item) {
        TrainState state = item.getTrainBag().getActive();
        if (state == null || !state.isPending() || !block.getSide().covers(state.getDirection()))
            return;

        float position = block.getOffsetFor(item);
        float myPosition = state.getAdjustedPosition();

        if (!Float.isNaN(myPosition) && (position > myPosition))
            notifyWithinDistance(state.getTrain(), position - myPosition);
    }

    @Override
    public void updateBlock(Block2 item, ActiveTrainSet trains) {
        TrainState state = item.getTrainBag().getActive();
        if (state == null || !state.isPending() || !state.hasPosition())
            return;

        var side = state.getDirection();
        if (!block.getSide().covers(side))
            return;

        Train2 train = state.getTrain();
        var myState = trains.findTrain(train);
        // This path runs when the train is missing from the given set or is locked in it.
        if (myState == null || myState.isLocked()) {
            boolean accelerating = train.getAcceleration() > 0;
            float position = block.getOffsetFor(item);

            // Offset 80 with adjusted position 50 registers a check at 30. At position 90, the
            // train advances only if it is accelerating.
            if (position > 0) {
                float myPosition = state.getAdjustedPosition();
                if (!Float.isNaN(myPosition)) {
                    float f = position - myPosition;

                    if (f > 0)
                        notifyWithinDistance(train, f);
                    else if (accelerating)
                        advance(train);
                }
            } else if (position == 0 && accelerating)
                advance(train);
        } else if (!myState.hasPosition() || myState.getDirection().isOpposite(side)) {
            float position = block.getOffsetFor(item);
            float myPosition = state.getAdjustedPosition();

            if (!Float.isNaN(myPosition) && (position > myPosition))
                notifyWithinDistance(train, position - myPosition);
        }
    }

    private void notifyWithinDistance(Train2 train, float distance) {
        // The check gets an empty label and calls advance with the train once the distance has
        // been covered.
        train.getTrainRecord().addCheck("", distance, (Consumer<Train2>) this::advance);
    }

    @Override
    public boolean isHolding(Query query) {
        return false;
    }
}
