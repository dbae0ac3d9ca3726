package nl.gallafen.train.model;

import java.util.function.Predicate;

/**
 * Simple {@code Subscriber} which accepts queries matching a predicate.
 *
 */
public final class PredicateFilter implements Subscriber {
    
    
    /**
     * Callback exposed to the code that delivers matching queries.
     */
    private final Callback callback;
    
    private final Predicate predicate;
    

    public PredicateFilter(Callback callback, Predicate predicate) {
        this.callback = callback;
        this.predicate = predicate;
    }


    public final Callback getCallback() {
        return callback;
    }

    
    /**
     * Initialization of the subscriber; nothing is required.
     */
    @Override
    public void activate() {
        // Do nothing
    }
    
    
    /**
     * Cleanup of the subscriber; nothing is required.
     */
    @Override
    public void deactivate() {
        // Do nothing
    }

    /**
     * Check whether the query matches the predicate 
     */
    @Override
    public final boolean accepts(Query q) {
        // The predicate receives the Query itself.
        return predicate.test(q);
    }
}
