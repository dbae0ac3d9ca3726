package nl.gallafen.train.control2;

import nl.gallafen.train.control4.JunctionController;
import nl.gallafen.train.control4.StateListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;

/**
 * Forwards the property changes of the blocks to the Dinamo controller, which keeps the block
 * linker and its relays in step with them.
 */
class StateHandler implements StateListener
{
    final BlockLinker linker;
    final DinamoController controller;

    StateHandler(DinamoController controller, BlockLinker linker)
    {
        this.controller = controller;
        this.linker = linker;
    }

    @Override
    public void onBlockAdded(JunctionController source, Block2 block)
    {
    }

    @Override
    public void onBlockRemoved(JunctionController source, Block2 block)
    {
    }

    @Override
    public void onBlocksChanged(JunctionController source)
    {
    }

    @Override
    public void onBlockUpdated(JunctionController source, Block2 block)
    {
    }

    @Override
    public void onBlockStateUpdated(JunctionController source, Block2 block)
    {
    }

    @Override
    public void onBlockFlagChanged(JunctionController source, Block2 block)
    {
    }

    @Override
    public void onBlockDefinitionChanged(JunctionController source, Block2 block, ElementProperty property, Object value)
    {
        controller.dispatchEvent(block, property, value);
    }

    @Override
    public void onBlockTrainsChanged(JunctionController source, Block2 block, ActiveTrainSet trains)
    {
    }
}
