package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Holds the locomotives and tells their listeners of changes.
 */
public interface BlockHolder {

    /**
     * @return all items it holds, for the initial load of a listener.
     */
    ImmutableList items();

    /**
     * @return the first block among the items it holds, or null when it holds none.
     */
    default Block2 getBlock() {
        for (Object item : items()) {
            if (item instanceof Block2) {
                return (Block2) item;
            }
        }
        return null;
    }
}
