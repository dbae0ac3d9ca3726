package nl.gallafen.train.model;

import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.util.ResourceItem;

/**
 * Base of the rules on the train positions of one block. While active it
 * listens to the block and hands each train the rule lets go to its
 * {@link Callback}.
 */
abstract class AbstractRule implements Subscriber, TrainEventListener {
    private final Callback callback;

    protected AbstractRule(Callback callback) {
        this.callback = callback;
    }

    /**
     * @return the block the rule is on, or null when there is none.
     */
    public abstract Block2 getTrain();

    /**
     * The train positions of the block changed.
     *
     * @param endpoints the positions before the change.
     */
    public abstract void update(Block2 block, TrainEndpointSet endpoints);

    /**
     * @return true when the rule holds for the query.
     */
    public abstract boolean matches(Query query);

    /**
     * @return the train the rule is for now, or null.
     */
    public abstract ResourceItem getDestination();

    @Override
    public void activate() {
        Block2 block = getTrain();
        if (block != null) {
            block.addListener(this);
        }
    }

    @Override
    public void deactivate() {
        Block2 block = getTrain();
        if (block != null) {
            block.removeListener(this);
        }
    }

    @Override
    public boolean accepts(Query query) {
        return matches(query);
    }

    @Override
    public ResourceItem getItem() {
        return getDestination();
    }

    /**
     * Hands the train to the callback, which takes it off the wait.
     */
    protected final void removeTrain(Train2 train) {
        callback.publish(this, train);
    }

    @Override
    public void onTrainStart(Block2 block, TrainEndpointSet before) {
        update(block, before);
    }

    // The other events leave the rule as it is.

    @Override
    public void onTrainMove(Block2 block, ActiveTrainSet before) {
    }

    @Override
    public void onTrainLoad(Block2 block, Direction load) {
    }

    @Override
    public void onTrainSpeed(Block2 block, TwinSwitchable speed) {
    }

    @Override
    public void onTrainBrakeSet(Block2 block, TrackSide side) {
    }

    @Override
    public void onTrainBrake(Block2 block, TrackSide side, PackedAspect aspect) {
    }

    @Override
    public void onTrainStatus(Block2 block, Train2 train) {
    }

    @Override
    public void onTrainStop(Block2 block) {
    }

    @Override
    public void valueChanged(Configurable source, StateFlags key, Object value) {
    }

    @Override
    public void disposed(Configurable source) {
    }
}
