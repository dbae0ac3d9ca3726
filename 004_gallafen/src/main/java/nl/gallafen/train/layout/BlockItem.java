/*
 * Binds a signal wrapper to a track section and reacts to that section's block events through a
 * private listener. The listener is attached when a block is set and removed when the item is
 * released or its section detached. When the section is blocked again while the item is
 * releasable, the item locks itself and unlocks its controller. When the section is removed, the
 * item drops it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.events.ControlListener;

public final class BlockItem
    extends SignalWrapper
{
    /**
     * Created once per item, so the same instance is added and later removed from the section.
     */
    private final ControlListener
        listener = new BlockItemListener(this);

    protected BlockItem(Route route,
                        TrackSection section,
                        SignalState state)
    {
        super(route, section, state);
    }

    @Override
    public Route copy()
    {
        Route session = getParent();
        TrackSection section = getTrackSection();
        SignalState state = getState();
        return new BlockItem(session, section, state);
    }

    @Override
    public void setBlock(LayoutBlock block)
    {
        TrackSection section = getTrackSection();
        if (section != null)
        {
            section.addListener(listener);
            refresh();
        }
        super.setBlock(block);
    }

    @Override
    public void release()
    {
        // Detaches the listener after the parent release, and only when a section is still
        // present.
        super.release();
        TrackSection block = getTrackSection();
        if (block != null)
            block.removeListener(listener);
    }

    @Override
    public TrackSection detachBlock()
    {
        // Whatever section the parent hands back stops notifying this item; a null result is
        // returned unchanged.
        TrackSection block = super.detachBlock();
        if (block != null)
            block.removeListener(listener);
        return block;
    }

    void onBlockRemoved(Signal keepBlock)
    {
        // Uses a reference comparison, so events from any other section leave this item untouched.
        Signal currentBlock = getTrackSection();
        if (keepBlock == currentBlock)
            detachBlock();
    }

    void onBlockAdded(Signal blocks)
    {
        Signal currentBlocks = getTrackSection();
        if (currentBlocks == blocks)
        {
            refresh();
            if (isReleasable())
            {
                lock();
                Route controller = getController();
                if (controller != null)
                    controller.unlock();
            }
        }
    }

}
