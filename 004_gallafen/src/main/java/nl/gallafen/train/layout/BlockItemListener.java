/*
 * Forwards block events from a section to its owning block item. The generic onEvent is treated as
 * a removal of that block.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.events.AbstractLocoListener;

class BlockItemListener
    extends AbstractLocoListener
{
    final BlockItem owner;

    BlockItemListener(BlockItem owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBlocked(Signal blocks)
    {
        owner.onBlockAdded(blocks);
    }

    @Override
    public void onBlockRemoved(Signal keepBlock)
    {
        owner.onBlockRemoved(keepBlock);
    }

    @Override
    public void onEvent(Configurable2 event)
    {
        onBlockRemoved((Signal)event);
    }

}
