package nl.gallafen.train.model;

/**
 * Session created by a {@link Behaviour}.
 */
public interface Session2 {

    void start();

    void stop();

    boolean accepts(ScopeChain scopeChain);

    /**
     * Null by default, so a session is not required to have a target item.
     */
    default Item getTarget(){
        return null;
    }

    default void reset(){
        // no-op by default
    }
}
