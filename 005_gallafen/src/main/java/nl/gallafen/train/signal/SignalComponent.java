package nl.gallafen.train.signal;

import nl.gallafen.train.model.Block2;

/**
 * Track element that shows signal aspects.
 */
public interface SignalComponent extends CellComponent, AspectComponent, DirectedComponent, SignalSource {

    /**
     * Narrows the inherited aspect getter to Block.
     */
    @Override
    Block2 getAspect();

    void setAspect(Block2 aspect);
}
