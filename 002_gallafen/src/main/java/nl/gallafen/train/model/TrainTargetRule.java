/*
 * A rule bound to the block of a BlockWait that tracks which train counts as the block's target:
 * the train in the block's bag, while it is among the block's endpoints. update drops that train
 * once the endpoints passed in no longer hold it. matches tests the query's train, or the bag's
 * train when the query has none, against the endpoints.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

final class TrainTargetRule extends AbstractRule {

    final BlockWait owner;

    public TrainTargetRule(BlockWait owner, Callback callback) {
        super(callback);
        this.owner = owner;
    }

    @Override
    public Block2 getTrain() {
        return owner.getBlock();
    }

    @Override
    public void update(Block2 block, TrainEndpointSet endpoints) {

        Train2 target = findTarget(block);
        // The bag's train is removed only when it is among the block's own endpoints but missing
        // from the endpoints passed in.
        if (target != null && endpoints.findIndex(target) == null) {
            removeTrain(target);
        }
    }

    @Override
    public boolean matches(Query query) {

        Block2 owner = getTrain();
        TrainEndpointSet endpoints = owner.getPosition();
        // An empty endpoint set matches nothing, whatever train is asked about.
        if (endpoints.isEmpty()) {
            return false;
        }

        Train2 train = (Train2) query.find(Train2.class);
        if (train != null) {
            return endpoints.findIndex(train) != null;
        }

        // Without a train in the query, the bag's train stands in; an empty bag gives false.
        train = owner.getTrainBag().getTrain();
        return train != null && endpoints.findIndex(train) != null;
    }

    // Returns the train of the block's bag when it is one of the block's endpoints.
    private Train2 findTarget(Block2 owner) {

        Train2 train = owner.getTrainBag().getTrain();
        if (train != null) {
            TrainEndpointSet endpoints = owner.getPosition();
            return endpoints.findIndex(train) != null ? train : null;
        }
        return null;
    }

    public Train2 getTarget() {
        return findTarget(getTrain());
    }

    @Override
    public ResourceItem getDestination() {
        return getTarget();
    }
}
