package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackBlock;

public interface SignalHolder extends Updatable {

    /**
     * Returns the block reference this holder belongs to.
     */
    BlockReference getLayout();

    void assignPlacement(TrackBlock t);

}
