/*
 * Watches block events on behalf of one train and tells its RouteController2 when to clear a block
 * or apply this train's endpoint for another train. onTrainStart and onTrainMove share a small
 * cache. A start on a block that has no route node for a train that is not driving stores that
 * block with the train's endpoint. A later move on the same block reuses that endpoint instead of
 * looking it up again. The two cached fields are written one after the other, not together.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Train2;

class ReservationHandler extends TrainEventAdapter {
    ReservationHandler(RouteController2 owner, Train2 train) {
        this.owner = owner;
        this.train = train;
    }

    @Override
    public void onTrainStart(Block2 block, TrainEndpointSet trainLink) {
        // Nothing happens when the block already has a route node for this train.
        if (TrainHelper.getRouteNode(block, train) == null) {
            if (train.isDriving()) {
                this.owner.clearBlock(block);
            } else {
                // The stored endpoint may be null; onTrainMove then falls back to a lookup in the
                // block's position.
                this.cachedReservation = (TrainEndpoint) trainLink.findIndex(train);
                this.cachedBlock = block;
            }
        }
    }

    @Override
    public void onTrainMove(Block2 block, ActiveTrainSet trains) {
        ActiveTrainSet trainLink = block.getTrainBag();
        if (trainLink.findTrain(train) != null) {
            TrainState trainState = trainLink.getActive();
            if (trainState != null) {
                Train2 group = trainState.getTrain();
                // The endpoint is applied for the active train only when that train is a different
                // one, its action is running and it is not in the moving set passed in.
                if (group != train && trainState.getAction().isRunning() && !trains.containsTrain(group)) {
                    TrainEndpoint endpoint = (TrainEndpoint) block.getPosition().findIndex(train);
                    if (endpoint != null) {
                        this.owner.applyEndpoint(block, endpoint, group);
                    }
                }
            }
        } else if (!train.isDriving()) {
            // This train is not in the block and not driving: uses the endpoint cached for this
            // block, else looks it up.
            Train2 group = trainLink.getTrain();
            if (group != null) {
                // The cache only counts when it was filled for this very block, compared by
                // identity; for any other block the endpoint is looked up.
                TrainEndpoint endpoint = cachedBlock == block ? cachedReservation : null;
                if (endpoint == null) {
                    endpoint = (TrainEndpoint) block.getPosition().findIndex(train);
                }
                if (endpoint != null) {
                    this.owner.applyEndpoint(block, endpoint, group);
                }
            }
        }
    }

    final Train2 train;
    final RouteController2 owner;
    private volatile TrainEndpoint cachedReservation;
    private volatile Block2 cachedBlock;
}
