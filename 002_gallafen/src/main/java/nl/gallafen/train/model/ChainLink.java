package nl.gallafen.train.model;

/**
 * A link in a chain of links.
 *
 *
 */
public interface ChainLink {

    /**
     * Retrieve the chain to which this link belongs.
     * 
     * @return
     */
    LinkedChain getChain();
    
    /**
     * Set a chain to which the link belongs.
     * 
     * @param value
     */
    void setChain(LinkedChain value);
}
