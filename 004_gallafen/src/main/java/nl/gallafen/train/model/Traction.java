package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;

/**
 * Represents the relationship between a group of locomotives.
 * The traction is a leading loc followed by a chain of other locos.
 *
 */
public final class Traction implements Comparable, Iterable {
    
    /** The leading loc. */
    private final Locomotive2 head;
    
    /** The following locos. */
    private final ImmutableList chain;
    
    /**
     * Factory for traction.
     * @param head the head of this traction
     * @param chain the items to chain
     * @return the resulting traction
     */
    public static Traction of(Locomotive2 head, Locomotive2... chain) {
    	// The varargs array goes through ImmutableList.ofArray; ofCollection copies its
    	// collection.
    	ImmutableList steps = ImmutableList.ofArray(chain);
    	return new Traction(head, steps);
    }
    
    /**
     * Factory for traction.
     * @param head the head of this traction
     * @param chain the steps to generate
     * @return the resulting traction
     */
    public static Traction ofCollection(Locomotive2 head, Collection chain) {
    	ImmutableList steps = ImmutableList.copyOf(chain);
    	return new Traction(head, steps);
    }
    
    /**
     * Constructor.
     * @param head the leading loc
     * @param chain the other locos
     */
    private Traction(Locomotive2 head, ImmutableList chain) {
        this.head = head;
        this.chain = chain;
    }
    
    public Iterator iterator() {
        // The iterator gives the head first, then the chain in order.
        return new TractionIterator(this);
    }

    public Locomotive2 getHead() {
        return head;
    }

    public ImmutableList getChain() {
        return chain;
    }

    public Traction removeTrack(Locomotive2 track) {
        
        if (track == head) {
            // Removing the head breaks up the whole traction, so null is returned.
            return null;
        }
        
        ImmutableList remaining = chain.without(track);
        // A traction needs at least one follower; when the last one is removed, null is returned.
        return (remaining.isEmpty()) ? null : ofCollection(getHead(), remaining);
    }

    public Traction addTrack(Locomotive2 track) {
        // Adding a loco already present gives this traction back unchanged, so no duplicates
        // appear.
        if (head == track || chain.contains(track)) {
            return this;
        }
        return ofCollection(getHead(), chain.append(track));
    }

    @Override
    public int hashCode() {
        return head.hashCode() ^ chain.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal;
        if (this == obj) {
            equal = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            equal =  false;
        } else {
            Traction o = (Traction) obj;
            equal = head.equals(o.head) && (chain.equalsImmutable(o.chain));
        }
        return equal;
    }

    @Override
    public String toString() {
        return "Traction: " + head + " -> " + chain;
    }
    
    /**
     * Compare this traction to another one by their leading locs.
     * @param other the other traction to be compared
     * @return >0 if this leading is greater, 0 if equal, <0 if other loc is greater
     */
    public int compareChains(Traction other) {
        return head.compareTo(other.getHead());
    }
    
    /**
     * Release all other locos of this traction.
     * Only the head is allowed to perform this operation.
     * @param head the head trying to release others 
     */
    public void releaseOthers(Locomotive2 head) {
        
        if (this.head != head) {
            return;
        }
        
        for (Locomotive2 item : (Iterable<Locomotive2>) chain) {
            // The head is skipped in case it also appears in the chain.
            if (item != this.head) {
                item.setTraction(null);
            }
        }
    }
    
    /**
     * Comparator for locos that maintains tractions as one element. 
     * @param loc1 the first loc
     * @param loc2 the second loc
     * @param comp the regular loc comparator
     * @return the resulting comparison value
     */
    public static int compareTracks(Locomotive2 loc1, Locomotive2 loc2, Comparator comp) {

        // Locos in a traction are sorted as a group at the place of their head, so the group stays
        // together in sorted lists.
        Traction t1 = loc1.getTraction();
        Traction t2 = loc2.getTraction();
        
        int result;
        
        if (t1 == null) {
        
            if (t2 == null) {
                result = comp.compare(loc1, loc2);
            } else {
                // A loco equal to another traction's head goes before the whole traction.
                result = comp.compare(loc1, t2.getHead());
                if (result == 0) {
                    result = -1;    // Head towards the front
                }
            }
            
        } else if (t2 == null) {
            
            // The mirror case: a traction goes after a single loco that compares equal to its
            // head.
            result = comp.compare(t1.getHead(), loc2);
            if (result == 0) {
                result = 1;    // Head towards the front
            }

        } else {

            // Tractions are compared by identity; separate but equal instances are treated as
            // different groups.
            if (t1 != t2) {
                
                result = comp.compare(t1.getHead(), t2.getHead());
                if (result == 0) {
                    // Heads that compare equal are split by name so the two groups do not mix.
                    result = t1.getHead().getName2().compareTo(t2.getHead().getName2());
                }
                
            } else {

                Locomotive2 head = t1.getHead();
                // Within one traction the head comes first.
                if (head == loc1) {
                    return -1;
                }
                
                if (head == loc2) {
                    return 1;
                }

                ImmutableList chain = t1.getChain();
                int n1 = chain.indexOf(loc1);
                int n2 = chain.indexOf(loc2);
                // Followers keep their chain order. Example: indices 3 and 1 give 2, so loc1 sorts
                // after loc2.
                result = n1 - n2;
            }
        }

        return result;
    }

    public int compareTo(Object o) {
        return compareChains((Traction) o);
    }
}
