package nl.gallafen.train.swing.source;

import nl.gallafen.train.model.Item;

/**
 * Gives the text that identifies an item in a list.
 */
public interface Element {

    /**
     * @param item the item to describe
     * @return the text for the item
     */
    String textFor(Item item);
}
