package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.swing.blink.TileBase;

/**
 * handleBlock is called first, and getTrains and isActive are read only after the editor is
 * confirmed.
 */
public interface TileModel extends TileBase {

    /**
     * Called when a block was clicked on the board.
     * 
     * @param block The block that was clicked.
     */
    void handleBlock( Block2 block );

    /**
     * Returns the trains to assign to the given <code>block</code>.
     * 
     * @param block The block to get the trains for.
     * 
     * @return The trains for the given <code>block</code>.
     */
    ActiveTrainSet getTrains( Block2 block );

    /**
     * Returns the active flag that is applied to handled blocks.
     * 
     * @return <code>true</code> if handled blocks are set active, <code>false</code> otherwise.
     */
    boolean isActive();

}
