package nl.gallafen.train.model;

/**
 * An item that keeps a space around it, of a given kind.
 */
public interface Padding extends Item {

    /**
     * @return the kind of space kept around the item.
     */
    PaddingType getPaddingType();
}
