/*
 * Immutable value made of a point in doubles plus a direction, usable as a hash key. Two positions
 * are equal only when both coordinates and the direction are identical.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

public final class Position {
    
    private final double x;
    private final double y;
    private final Direction orientation;
    
    public Position(final double x, final double y, final Direction orientation) {
        this.x = x;
        this.y = y;
        this.orientation = orientation;
    }
    
    public double getX() {
        return x;
    }
    
    public double getY() {
        return y;
    }
    
    public Direction getOrientation() {
        return orientation;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Coordinates are truncated to int for hashing, so 2.3 and 2.9 hash alike yet stay
        // unequal. Equal positions still always hash the same.
        result = prime * result + (int) x;
        result = prime * result + (int) y;
        result = prime * result + orientation.getOrdinal();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        final boolean equals;
        if (this == obj) {
            equals = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            equals = false;
        } else {
            final Position other = (Position) obj;
            equals = x == other.x && y == other.y && orientation == other.orientation;
        }
        return equals;
    }

    @Override
    public String toString() {
        return "Point (" + x + ", " + y + ") -> " + orientation.toString();
    }
    
}
