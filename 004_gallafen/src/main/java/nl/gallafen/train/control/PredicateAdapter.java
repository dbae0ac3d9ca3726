/*
 * Filter that accepts a LocomotiveHolder exactly when the wrapped controller reports being
 * connected to it; the Object overload casts, so a non-holder argument throws ClassCastException.
 */
package nl.gallafen.train.control;

import nl.gallafen.common.ObjectFilter;
import nl.gallafen.train.model.LocomotiveHolder;

/**
 * Wraps an AbstractController as an ObjectFilter.
 */
class PredicateAdapter implements ObjectFilter {
    final AbstractController delegate;

    PredicateAdapter(AbstractController delegate) {
        this.delegate = delegate;
    }

    public boolean matches(LocomotiveHolder holder) {
        return delegate.isConnectedTo(holder);
    }

    public boolean matches(Object object) {
        return matches((LocomotiveHolder) object);
    }
}
