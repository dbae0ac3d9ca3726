/*
 * Defines an abstract route made of an optional head element and an immutable list of route
 * elements, with a ListIndex built once over that list so membership and position lookups go
 * through it. Equality needs the same concrete class, equal heads and the same elements. The hash
 * uses only the head, so routes with equal heads share a hash.
 */
package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ListIndex;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ImmutableList;

public abstract class Route2 implements Countable {

    private final RouteElement head;
    private final ImmutableList elements;
    private final ListIndex headIndex;

    protected Route2(RouteElement head, ImmutableList elements) {
        this.head = head;
        this.elements = elements;
        // The key function returns each element itself, so lookups go by the element and not by a
        // derived key.
        this.headIndex = ListIndex.create(elements, element -> element);
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public final RouteElement getHead() {
        return head;
    }

    /**
     * Returns -1 when there is no head, and otherwise the head's position in the element list.
     */
    public final int indexOfHead() {
        return (head == null) ? -1 : indexOf(head);
    }

    protected final int indexOf(RouteElement element) {
        return headIndex.indexOf(element);
    }

    /**
     * Any non-negative index from the ListIndex counts as present.
     */
    public final boolean contains(RouteElement element) {
        return (indexOf(element) >= 0);
    }

    public final ImmutableList getElements() {
        return elements;
    }

    @Override
    public final int size() {
        return getElements().size();
    }

    @Override
    public final void collectGroups(Collection collection) {
        // Adds the elements themselves to the caller's collection.
        collection.addAll(getElements());
    }

    @Override
    public final int hashCode() {
        return (head != null) ? head.hashCode() : 0;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean rc;
        if (this == obj) {
            rc = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            rc = sameRoute((Route2) obj);
        } else {
            rc = false;
        }
        return rc;
    }

    public final boolean sameRoute(Route2 other) {
        return EqualityHelper.areEqual(head, other.head) && elements.sameElements(other.elements);
    }

    @Override
    public String toString() {
        String headStr = ((head != null) ? head.getName() : "-");
        return "Route=" + headStr + ", " + elements;
    }

}
