package nl.gallafen.train.model;

import java.util.Collection;

/**
 * A block that takes the route items handed on to it when the blocks before it are released.
 */
public interface RouteItemsListener {

    /**
     * @param oldItems the route items handed on
     */
    void onItemsChanged(Collection oldItems);

    /**
     * Apply the block's aspect again to a locomotive in it.
     * @param loc the locomotive
     */
    void onChange(Locomotive2 loc);

}
