/*
 * Declares an updatable holder that exposes a block reference and takes a Block2 placement.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Block2;

public interface SignalHolder extends Updatable {

    BlockReference getLayout();

    void assignPlacement(Block2 t);

}
