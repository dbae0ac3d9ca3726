package nl.gallafen.train.control4;

import nl.gallafen.train.model.Marker;
import nl.gallafen.train.model.ReferencedDelay;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.routing.StatusMessage;

/**
 * A delayed route reference that is bound to a track block.
 */
public abstract class RouteBinding extends ReferencedDelay {

    /** The block this binding refers to. */
    private final StatusMessage block;

    public RouteBinding(RouteController route, StatusMessage block, int ticks) {
        super(route, ticks);
        this.block = block;
    }

    public final StatusMessage getBlock() {
        return block;
    }

    /**
     * Returns the same block as getBlock; getBinding goes through this method, so a subclass sees
     * the block as its bound entity.
     */
    public final StatusMessage getChecks() {
        return block;
    }

    @Override
    public final int hashCode() {
        return 31*super.hashCode()
            + block.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, not instanceof, so two different subclasses with equal route, ticks
        // and block never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RouteBinding other = (RouteBinding)o;
        // The delay part is compared by sameAs, matching the super.hashCode term in hashCode; the
        // block must also match.
        return sameAs(other)
            && block.equals(other.block);
    }

    @Override
    public Marker getBinding() {
        return getChecks();
    }
}
