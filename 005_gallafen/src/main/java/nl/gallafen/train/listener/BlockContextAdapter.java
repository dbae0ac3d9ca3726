package nl.gallafen.train.listener;

import nl.gallafen.train.model.BlockContext;

/**
 * Receives the changes of block contexts; every callback does nothing here, so a subclass
 * overrides only the ones it wants.
 */
public abstract class BlockContextAdapter extends ItemAdapter {

    /**
     * @param context the block context that changed
     */
    public void blockContextChanged(BlockContext context) {
    }

    /**
     * @param context the block context that was reset
     */
    public void blockContextReset(BlockContext context) {
    }
}
