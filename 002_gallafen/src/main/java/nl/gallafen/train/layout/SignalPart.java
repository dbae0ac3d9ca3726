package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackBlock;

public interface SignalPart extends Connectable, Linkable, BlockPart, SignalHolder {


    /**
     * Narrows the inherited train lookup to the track block type.
     */
    @Override
    TrackBlock getTrainAt();

    void setPlacement(TrackBlock t);
    
}
