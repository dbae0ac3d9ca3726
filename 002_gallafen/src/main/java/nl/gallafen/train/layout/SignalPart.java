package nl.gallafen.train.layout;

import nl.gallafen.train.model.Block2;

public interface SignalPart extends Connectable, Linkable, BlockPart, SignalHolder {


    /**
     * Narrows the inherited train lookup to the track block type.
     */
    @Override
    Block2 getTrainAt();

    void setPlacement(Block2 t);

    /**
     * The block the signal shows, which is the block of the train at it.
     */
    default Block2 getAspect() {
        return getTrainAt();
    }
    
}
