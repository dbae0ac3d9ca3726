/*
 * Implements an immutable singly linked list of feedback slots, one node per non-zero index, used
 * as a FeedbackList. Index 0 never becomes a node: the factories return EMPTY or the given tail
 * for it. An empty result from of, ofLinked and without is FeedbackList.EMPTY rather than a chain,
 * so isEmpty can stay constant. with and without never change a node; they copy the nodes in front
 * of the one affected and share the rest of the chain.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.common.ObjectUtils;

/**
 * Immutable linked list of vehicle slots. The modifying methods return a new
 * list instead of changing this one.
 *
 * @see VehicleChainIterator
 */
public final class VehicleChain extends Slot implements FeedbackList {

    public static FeedbackList of(int index) {
        return of(index, Polarity.UNKNOWN);
    }

    public static FeedbackList of(int index, Polarity kind) {
        if (index == 0) {
            return FeedbackList.EMPTY;
        }
        return new VehicleChain(index, kind, false, null);
    }

    /**
     * Works the same as of, but the node starts enabled.
     */
    public static FeedbackList ofLinked(int index, Polarity kind) {
        if (index == 0) {
            return FeedbackList.EMPTY;
        }
        return new VehicleChain(index, kind, true, null);
    }

    /**
     * Nodes made here start disabled. An index of 0 adds nothing and returns next, which may be
     * null.
     */
    public static VehicleChain prepend(int index, Polarity kind, VehicleChain next) {
        return (index == 0) ? next : new VehicleChain(index, kind, false, next);
    }

    public static VehicleChain create(int index, Polarity kind, boolean enabled, VehicleChain next) {
        if (index == 0) {
            return next;
        }
        return new VehicleChain(index, kind, enabled, next);
    }

    private final VehicleChain next;

    private VehicleChain(int index, Polarity state, boolean enabled, VehicleChain next) {
        super(index, state, enabled);
        this.next = next;
    }

    @Override
    public VehicleType cursor() {
        return VehicleType.VEHICLE;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Walks the whole chain, one step per node, so a single node gives 1.
     */
    @Override
    public int size() {
        VehicleChain cur = next;
        int count = 1;
        while (cur != null) {
            count++;
            cur = cur.next;
        }
        return count;
    }

    /**
     * Returns the first node with the index, searching from this node toward the tail, or null
     * when no node has it.
     */
    public Slot findAt(int index) {
        VehicleChain cur = this;
        do {
            if (cur.index == index) {
                return cur;
            }
            cur = cur.next;
        } while (cur != null);
        return null;
    }

    public VehicleChain getNext() {
        return next;
    }

    @Override
    public boolean equals(Object obj) {
        boolean rc;
        if (this == obj) {
            rc = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            rc = sameChain((VehicleChain) obj);
        } else {
            rc = false;
        }
        return rc;
    }

    public boolean sameChain(VehicleChain obj) {
        return sameAs(obj) && ObjectUtils.equalObjects(next, obj.next);
    }

    @Override
    public String toString() {
        return "Vehicle address=" + super.toString() + ", " + next;
    }

    @Override
    public Iterator iterator() {
        return new VehicleChainIterator(this);
    }

    /**
     * Visits every node from this one to the tail, passing the node itself to the action.
     */
    @Override
    public void forEach(Consumer action) {
        VehicleChain list = this;
        while (list != null) {
            action.accept(list);
            list = list.next;
        }
    }

    /**
     * An absent index is added in front, so the newest slot comes first. An existing slot changes
     * only when the new kind is known and differs; an unknown kind or the same kind leaves the
     * chain as it is. Example: for chain 5, 3, 8, with(3, K), where slot 3 has another known kind,
     * gives new nodes 5 and 3 in front of the shared node 8.
     */
    @Override
    public FeedbackList with(int pos, Polarity kind) {
        if (pos == 0) {
            return this;
        }
        Slot old = findAt(pos);
        if (old == null) {
            return prepend(pos, kind, this);
        }
        if (kind.isKnown()) {
            if (old.getKind() != kind) {
                return replaceStateAt(pos, kind);
            }
        }
        return this;
    }

    @Override
    public FeedbackList without(int index) {
        if (index == 0) {
            return this;
        }
        Slot other = findAt(index);
        if (other == null) {
            return this;
        }
        // findAt has confirmed the index, so the recursion stops at its node. Removing the only
        // node gives null, which is mapped to EMPTY.
        VehicleChain list = removeAtInner(index);
        return (list == null) ? FeedbackList.EMPTY : list;
    }

    /**
     * Needs pos to be present in the chain, which with checks first. Each node before the match is
     * copied with its own kind and enabled flag.
     */
    private VehicleChain replaceStateAt(int pos, Polarity kind) {
        if (index == pos) {
            // Rebuilds the node found with the new kind and the same tail; its enabled flag
            // is kept.
            return new VehicleChain(index, kind, enabled, next);
        } else {
            return new VehicleChain(index, this.kind, enabled, next.replaceStateAt(pos, kind));
        }
    }

    /**
     * Has the same precondition as replaceStateAt: pos must exist in the chain. Returns the tail
     * after the removed node, with copies of the nodes before it.
     */
    private VehicleChain removeAtInner(int pos) {
        if (index == pos) {
            return next;
        } else {
            return new VehicleChain(index, kind, enabled, next.removeAtInner(pos));
        }
    }

}
