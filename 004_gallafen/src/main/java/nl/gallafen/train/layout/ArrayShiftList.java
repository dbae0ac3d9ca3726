package nl.gallafen.train.layout;

/**
 * A queue that ids are shifted onto at its end.
 */
public interface ArrayShiftList
{
    /**
     * Queues an id at the end.
     */
    void enqueue(Object id);
}
