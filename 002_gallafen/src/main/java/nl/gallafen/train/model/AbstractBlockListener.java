package nl.gallafen.train.model;

import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.util.ResourceItem;

/**
 * Base of the subscribers that follow the trains of one block. While active it
 * listens to the block and tells its {@link Callback} of each change it finds.
 */
abstract class AbstractBlockListener implements Subscriber, TrainEventListener {
    private final Callback callback;

    protected AbstractBlockListener(Callback callback) {
        this.callback = callback;
    }

    /**
     * @return the block followed, or null when there is none.
     */
    public abstract Block2 getOwner();

    /**
     * The trains in the block changed.
     *
     * @param bag the trains before the change.
     */
    public abstract void onChanged(Block2 block, ActiveTrainSet bag);

    /**
     * @return true when the condition holds for the query.
     */
    public abstract boolean matches(Query query);

    /**
     * @return the item that meets the condition now, or null.
     */
    public abstract ResourceItem getKey();

    @Override
    public void activate() {
        Block2 block = getOwner();
        if (block != null) {
            block.addListener(this);
        }
    }

    @Override
    public void deactivate() {
        Block2 block = getOwner();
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
        return getKey();
    }

    /**
     * Hands the item to the callback.
     */
    protected final void notifyChanged(ResourceItem item) {
        callback.publish(this, item);
    }

    @Override
    public void onTrainMove(Block2 block, ActiveTrainSet before) {
        onChanged(block, before);
    }

    // The other events leave the subscriber as it is.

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
    public void onTrainStart(Block2 block, TrainEndpointSet before) {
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
