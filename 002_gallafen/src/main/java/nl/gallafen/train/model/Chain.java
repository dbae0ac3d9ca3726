package nl.gallafen.train.model;

/**
 * An address that may be followed by further addresses, as a loco or a block has one or more.
 */
public interface Chain {

    /**
     * @return the next address of the chain, or null at its end
     */
    Chain getNext();

    /**
     * @return the number of this address
     */
    int getValue();
}
