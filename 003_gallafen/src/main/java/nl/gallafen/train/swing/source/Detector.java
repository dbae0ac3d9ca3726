package nl.gallafen.train.swing.source;

import nl.gallafen.train.model.Item;

/**
 * Gives the text that identifies a block in a list.
 */
public interface Detector {

    /**
     * @param block the block to describe
     * @return the text for the block
     */
    String textFor(Item block);
}
