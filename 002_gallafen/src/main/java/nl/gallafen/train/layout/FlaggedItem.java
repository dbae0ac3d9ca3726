package nl.gallafen.train.layout;

import nl.gallafen.train.model.TrackKey;

/**
 * Items order by the name of their element properties, then by class name, then by subclass
 * detail.
 */
public abstract class FlaggedItem implements Connection {

    /// True if this item is active
    private boolean flagged;


    /// Whether this item is active
    @Override
    public final boolean isActive() {
        return flagged;
    }

    /// Set activity of this item
    @Override
    public final void setActive(final boolean active) {
        // The guard keeps the assignment to the cases where the value changes.
        if ( flagged != active ) {
            flagged = active;
        }
    }
    
    @Override
    public boolean connectsTo(final Connection other) {
        return this == other;
    }


    //--- Comparable interface

    /**
     * Compare two element properties by name; null sorts first.
     */
    private static int compareByKey(final TrackKey u, final TrackKey v) {
        final int result;

        // Identical references, including both null, count as equal; null sorts before any other
        // value.
        if ( u == v )
            result = 0;
        else if ( u == null )
            result = -1;
        else if ( v == null )
            result = 1;
        else
            result = u.getName().compareTo( v.getName() );

        return result;
    }
    
    /**
     * Order by element properties, then by class name, then by detail.
     */
    public final int compareOrder(final Connection r) {
        int result;

        if ( this == r ) {
            result = 0;
        }
        else {
            result = compareByKey( this.getPoint(), r.getPoint() );

            if ( result == 0 ) {
                final Class ownType = this.getClass();
                final Class otherType = r.getClass();

                if ( ownType != otherType ) {
                    // Items of different classes with equal keys are ordered by fully qualified
                    // class name so the order stays stable.
                    result = ownType.getName().compareTo( otherType.getName() );
                }
                else {
                    result = compareDetail( r );
                }
            }
        }

        return result;
    }

    /** Comparison after rough comparison of names and classes
     * @param r
     */
    protected int compareDetail(final Connection r) {
        // Returns 0 by default, so same-class items with equal keys compare as equal unless a
        // subclass refines this.
        return 0;
    }

    /**
     * Compare two items.
     * @param o
     */
    @Override
    public int compareTo(final Object o) {
        // A non-Connection argument throws ClassCastException.
        return compareOrder( (Connection) o);
    }
    
}
