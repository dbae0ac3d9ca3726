package nl.gallafen.train.control4;

import nl.gallafen.train.model.Block2;

/**
 * Block list of a slave instance; the blocks follow the states the master sends, so no listener
 * restarts them here.
 */
public final class SlaveSignalFactory extends AbstractBlock
{
    public SlaveSignalFactory (ContextProvider context)
    {
        super (context);
    }

    @Override
    public Block2 createBlock (String name, String address)
    {
        return new TrainBlock (name, address);
    }
}
