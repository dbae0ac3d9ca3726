package nl.gallafen.train.signal;

import nl.gallafen.train.model.Labelled;

public abstract class AbstractTrackElement implements TrackElement {
    private boolean active;

    @Override
    public final boolean getActive() {
        return active;
    }

    @Override
    public final void setActive(boolean value) {
        if (active != value) {
            active = value;
        }
    }

    /**
     * test if other element is same as this element.
     *
     * @param other the other element
     * @return <code>true</code> if both are same object
     */
    @Override
    public boolean isSameAs(TrackElement other) {
        return this == other;
    }

    /**
     * Null-safe label ordering: identical references (including two nulls) compare equal, and a
     * null element sorts before any non-null one.
     */
    private static int compareElements(Labelled e1, Labelled e2) {
        if (e1 == e2) {
            return 0;
        } else if (e1 == null) {
            return -1;
        } else if (e2 == null) {
            return 1;
        }
        return e1.getName().compareTo(e2.getName());
    }

    /**
     * compare with other element.
     *
     * @param other the other element
     * @return 0 if equal, otherwise a negative or positive value
     */
    public final int compareWith(TrackElement other) {
        if (this == other) {
            return 0;
        }
        // Elements are grouped by parent first, so all elements under one parent stay together in
        // a sorted list.
        int res = compareElements(getParent(), other.getParent());
        if (res == 0) { // same parent
            // same class ?
            Class cls = getClass();
            Class oCls = other.getClass();
            // Different classes under the same parent are ordered by fully qualified class name,
            // so subclasses never reach compareSubtype with an element of another class.
            if (cls != oCls) {
                // order by class name
                res = cls.getName().compareTo(oCls.getName());
            } else {
                res = compareSubtype(other);
            }
        }
        return res;
    }

    /**
     * compare subclass specific information.
     *
     * @param other the other element
     * @return 0 if equal, otherwise a negative or positive value
     */
    protected int compareSubtype(TrackElement other) {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a TrackElement.
        return compareWith((TrackElement) o);
    }

}
