package nl.gallafen.train.model;

import java.util.Comparator;
import nl.gallafen.util.ImmutableList;

/**
 * A chain of ChainLink objects.
 *
 */
public interface LinkedChain extends ChainLink {

    /**
     * Removes all links from the chain.
     */
    void clear();


    /**
     * Links this chain in after the given chain.
     */
    void attachAfter(LinkedChain o);

    void attachBefore(LinkedChain o);
    
    
    /**
     * Add a ChainLink item to the chain
     * 
     * @param value
     */
    void addLink(ChainLink value);


    /**
     * Remove a ChainLink item from the chain
     * 
     * @param value
     */
    void removeLink(ChainLink value);

    
    /**
     * Rearrange chain links using the given comparator 
     * 
     * @param comparator
     */
    void sort(Comparator comparator);

    /**
     * Retrieve list of chain links.
     * 
     * @return
     */
    ImmutableList getLinks();
    
    /**
     * Returns the links in sorted order.
     */
    ImmutableList getSortedLinks();
}
