/*
 * Adds a fixed Direction2 to a ReferencedCondition and makes that direction part of the
 * condition's equality, hash and reported state.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

public abstract class DirectedVehicle extends ReferencedCondition {

    private final Direction2 direction;

    public DirectedVehicle(ResourceItem anchor, Direction2 direction) {
        super(anchor);
        this.direction = direction;
    }

    public final Direction2 getDirection() {
        return direction;
    }

    /**
     * True for FORWARD or BACKWARD, false for NONE.
     */
    @Override
    public final boolean isSingle() {
        return direction.isMoving();
    }

    @Override
    public boolean isNegated() {
        return (getRef() != null);
    }

    @Override
    public final int hashCode() {
        return super.hashCode() * 31 + direction.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        boolean rc;
        if (this == obj) {
            rc = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            rc = sameVehicle((DirectedVehicle) obj);
        } else {
            rc = false;
        }
        return rc;
    }

    /**
     * Needs both the inherited sameAs check and an equal direction. equals only calls it after
     * confirming the same runtime class.
     */
    public final boolean sameVehicle(DirectedVehicle obj) {
        return sameAs(obj) && direction.equals(obj.direction);
    }

    @Override
    public String toString() {
        return "Vehicle '" + describeRef() + "', dir=" + direction;
    }

    @Override
    public Marker getState() {
        // Reports the direction itself as the condition's state.
        return getDirection();
    }

}
