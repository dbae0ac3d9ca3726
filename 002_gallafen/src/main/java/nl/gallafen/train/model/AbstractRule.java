package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Base of the rules on the train positions of one block. While active it
 * listens to the block and hands each train the rule lets go to its
 * {@link Callback}; it reacts to a train starting, not to trains moving.
 */
abstract class AbstractRule extends AbstractBlockListener {

    protected AbstractRule(Callback callback) {
        super(callback);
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
     * @return the train the rule is for now, or null.
     */
    public abstract ResourceItem getDestination();

    @Override
    public final Block2 getOwner() {
        return getTrain();
    }

    @Override
    public final ResourceItem getKey() {
        return getDestination();
    }

    /**
     * Hands the train to the callback, which takes it off the wait.
     */
    protected final void removeTrain(Train2 train) {
        notifyChanged(train);
    }

    @Override
    public void onChanged(Block2 block, ActiveTrainSet bag) {
    }

    @Override
    public void onTrainStart(Block2 block, TrainEndpointSet before) {
        update(block, before);
    }
}
