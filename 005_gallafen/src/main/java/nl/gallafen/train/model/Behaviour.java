package nl.gallafen.train.model;

/**
 * Behaviour of an item that can create sessions.
 */
public interface Behaviour {

    /**
     * Single shared instance stored as an interface constant.
     */
    Behaviour EMPTY=new EmptyBehaviour();

    /**
     * Logical component type of this behaviour.
     *
     * @return logical component type
     */
    ComponentType getType();

    Route getRoute();

    boolean isActive();

    /**
     * Create a session that reports to the given listener.
     *
     * @param listener event listener that receives events
     *
     * @return a new session
     */
    Session2 createSession(SessionListener listener);

    /**
     * Signal whether the item may be started.
     *
     * @return true by default
     */
    default boolean allowsStart(){
        // Implementations override this to refuse a start. The default always allows it, and
        // allowsStop does the same for stopping.
        return true;
    }

    /**
     * Signal whether the item may be stopped.
     *
     * @return true by default
     */
    default boolean allowsStop(){
        return true;
    }
}
