package nl.gallafen.train.model;

/**
 * The kind of an event a state source reports: a change of its state, an error, or other
 * information.
 */
public interface EventType extends StateData {
    /**
     * @return whether the event tells of a changed state
     */
    boolean isChanged();

    /**
     * @return whether the event tells of an error
     */
    boolean isError();
}
