package nl.gallafen.train.control4;

import nl.gallafen.train.events.ContextListener;
import nl.gallafen.train.model.TrainContext;

/**
 * Refreshes the automatic signals of the blocks when the context stops; the other events of the
 * context leave the blocks alone.
 */
final class BlockManagerListener implements ContextListener
{
    private final BlockManager owner;

    BlockManagerListener (BlockManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAdded (TrainContext context)
    {
    }

    @Override
    public void onRemoved (TrainContext context)
    {
    }

    @Override
    public void onPaused (TrainContext context)
    {
    }

    @Override
    public void onMuted (TrainContext context)
    {
    }

    @Override
    public void onStopped (TrainContext context)
    {
        owner.applyAutoSignals ();
    }
}
