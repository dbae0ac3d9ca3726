/*
 * Keeps the layout's blocks running. Each block is created as a TrainBlock, and a block is
 * restarted when it is added. On a bulk change every block is stopped before any is started again.
 * A listener is registered on the controller state at construction and removed in stop, and
 * applyAutoSignals refreshes both sides of every block that has the auto-signals option.
 */
package nl.gallafen.train.control4;

import java.util.List;

import nl.gallafen.train.events.ContextListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.TrackSide;

public final class BlockManager extends AbstractBlock
{
    /**
     * Held in a field so that stop removes the same instance the constructor registered.
     */
    private final ContextListener listener = new BlockManagerListener (this);

    public BlockManager (ContextProvider context)
    {
        super (context);
        getControllerState ().addListener (this.listener);
    }

    @Override
    public void stop ()
    {
        super.stop ();
        getControllerState ().removeListener (this.listener);
    }

    @Override
    protected final void onBlockAdded (Block2 block)
    {
        if (block instanceof TrainBlock)
        {
            ((TrainBlock) block).restart ();
        }
    }

    @Override
    protected final void onBlocksChanged ()
    {
        // The list is read once, so both loops work on the same blocks. The casts expect every
        // entry to be a TrainBlock.
        List blocks = toList ();

        for (Block2 instance : (List<Block2>) blocks)
        {
            ((TrainBlock) instance).stop ();
        }

        for (Block2 instance : (List<Block2>) blocks)
        {
            ((TrainBlock) instance).start ();
        }
    }

    final void applyAutoSignals ()
    {
        for (Block2 block : (Iterable<Block2>) toList ())
        {
            if (block.hasOption (BlockOption.AUTO_SIGNALS))
            {
                ((TrainBlock) block).refreshSides (TrackSide.BOTH);
            }
        }
    }

    @Override
    public Block2 createBlock (String name, String address)
    {
        return new TrainBlock (name, address);
    }
}
