package nl.gallafen.train.model;

/**
 * A handle whose items an editor adds and removes one at a time.
 */
public interface EditableHandle extends TrainHandle {

    /**
     * Adds the item; false when it is not taken, for example because the item limit is reached.
     */
    boolean add(Configurable2 item);

    /**
     * Removes the item; true when it was held.
     */
    boolean remove(Configurable2 item);
}
