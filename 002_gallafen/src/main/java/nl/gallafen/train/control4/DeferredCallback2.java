package nl.gallafen.train.control4;

import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;

/**
 * Does two things: apply() moves the train to the feedback item inside a set of active trains, and
 * run() corrects the position from the bridge state.
 */
class DeferredCallback2 implements Action3 {

    /**
     * The train.
     */
    final Train2 block;

    /**
     * The speed.
     */
    final double speed;

    /**
     * The feedback item.
     */
    final RailItem feedback;

    /**
     * The bridge.
     */
    final TrainState bridge;

    /**
     * The train block owner.
     */
    final TrainBlock owner;

    /**
     * Constructor.
     *
     * @param owner  The owner.
     * @param block  The train.
     * @param speed  The speed.
     * @param target The feedback item.
     * @param bridge The bridge.
     */
    DeferredCallback2(TrainBlock owner, Train2 block, double speed, RailItem target, TrainState bridge) {
        this.owner = owner;
        this.block = block;
        this.speed = speed;
        this.feedback = target;
        this.bridge = bridge;
    }

    @Override
    public ActiveTrainSet applyTo(ActiveTrainSet trains) {
        // Returns the set produced by updatePosition; the set passed in is not reassigned here.
        return trains.updatePosition(block, speed, feedback);
    }

    @Override
    public void run() {
        // Uses only the speed and the bridge, so the train and the feedback item play no part in
        // this step.
        TrainBlock.correctPosition(speed, bridge);
    }

}
