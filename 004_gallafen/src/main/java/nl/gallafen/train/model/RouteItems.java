package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

/**
 * Container for route items.
 *
 */
public final class RouteItems implements Iterable<RouteTrack>, CollectionSink {

    /** Empty route items. */
    public static RouteItems EMPTY = createEmpty();
    
    /** The items. */
    private final ImmutableList items;
    
    /**
     * Create an empty item list.
     * @return the empty list
     */
    private static RouteItems createEmpty() {
        ImmutableList items = ImmutableList.empty();
        return new RouteItems(items);
    }

    /**
     * Create an item list.
     * @param items the items to add
     * @return the resulting list
     */
    static public RouteItems of(Collection items) {
        // An empty collection gives the shared EMPTY; a null collection throws here, unlike
        // StationBlockRefs.ofCollection.
        return items.isEmpty() ? EMPTY : new RouteItems(ImmutableList.copyOf(items));
    }

    /**
     * Constructor.
     * @param items the items to add
     */
    private RouteItems(ImmutableList items) {
        this.items = items;
    }

    /**
     * Return the items.
     * @return the items
     */
    public ImmutableList getTracks() {
        return this.items;
    }

    /**
     * Return whether this route is empty.
     * @return {@code true} if empty
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Return each item.
     * @return a sequence of items
     */
    public Iterator iterator() {
        return items.iterator();
    }

    /**
     * Return the number of tracks.
     * @return the number of tracks
     */
	public int size() {
		return items.size();
	}
	
	/**
	 * Return the item at the specified index.
	 * @param n the index
	 * @return the desired item
	 */
	public RouteTrack get(int n) {
		return (RouteTrack) items.get(n);
	}
	
	/**
	 * Return whether this collections contains an item for the specified track.
	 * @param target the track
	 * @return {@code true} if present
	 */
	public boolean containsTrack(Signal target) {
	    for (RouteTrack item : (Iterable<RouteTrack>) items) {
	        // Tracks are matched by identity, as in withoutTrack and replaceTrack.
	        if (item.getTrack() == target) {
	            return true;
	        }
	    }
	    return false;
	}

	/**
	 * Add all non-null tracks to a collection.
	 * @param items collection receiving the tracks
	 */
	public void accept(Collection items) {
        for (RouteTrack route : (Iterable<RouteTrack>) this.items) {
            Signal track = route.getTrack();
            // Items with a null track are skipped.
            if (track != null) {
                items.add(track);
            }
        }
    }

	/**
	 * Return the items without those for the specified track.
	 * @param target the track to remove
	 * @return the resulting items (this instance if the track is not present)
	 */
	public RouteItems withoutTrack(Signal target) {

	    // Early return keeps the same instance when nothing would change, so callers can test for
	    // change by identity.
	    if (!containsTrack(target)) {
	        return this;
	    }
	    
	    // size() - 1 is only a starting capacity; every item for the track is removed, even if
	    // there are several.
	    List resulting = ListFactory.create(size() - 1);
	    for (RouteTrack item : (Iterable<RouteTrack>) items) {
	        if (item.getTrack() != target) {
	            resulting.add(item);
	        }
	    }
	    
	    // Removing the last item gives the shared EMPTY.
	    return of(resulting);
	}

    /**
     * Rebuild the items for the specified track, mapping each target position by its ordinal.
     * @param target the track to refresh
     * @return the resulting items (this instance if the track is not present)
     */
    public RouteItems replaceTrack(Signal target) {
        
        if (!containsTrack(target)) {
            return this;
        }
        
        List resulting = ListFactory.create(size());
        for (RouteTrack item : (Iterable<RouteTrack>) items) {
            if (item.getTrack() == target) {
                // Maps the old state to the track's current state with the same ordinal, keeping
                // each item's delay.
                State position = target.stateOf(item.getTarget().getCode());
                resulting.add(new RouteTrack(target, position, item.getDelayMs()));
            } else {
                resulting.add(item);
            }
        }
        
        return of(resulting);
    }
    
    @Override
    public int hashCode() {
        return items.hashCode(); 
    }

    @Override
    public boolean equals(Object obj) {
    	
    	boolean equal;
    	if (this == obj) {
    		equal = true;
    	} else if ((obj == null) || (getClass() != obj.getClass())) {
    		equal =  false;
    	} else {
    		RouteItems other = (RouteItems) obj;
    		// Compares by contents, the same way as StationBlockRefs.
    		equal = items.equalsImmutable(other.items);
    	}
    	return equal;
    }
    
    @Override
    public String toString() {
    	StringBuilder buf = new StringBuilder();
    	buf.append("Track route items: ").append(items);
    	return buf.toString();
    }
}
