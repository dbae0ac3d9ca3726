package nl.gallafen.train.model;

import nl.gallafen.util.ResourceSet;

/**
 * An element that carries a resource handle, released when the element goes.
 */
public interface Tagged {

    /**
     * The handle of this element.
     * @return the handle.
     */
    ResourceSet getEventBus();
}
