package nl.gallafen.train.model;

import java.util.List;
import java.util.ListIterator;

import nl.gallafen.common.Equality;

/**
 * Definition of a chain of connected tracks.
 * Singly linked list.
 *
 */
public final class RouteChain {

    /** The track in this chain. */
    private final Address track;
    
    /** The remaining tracks. */
    private final RouteChain next;
    
    /**
     * Factory for route.
     * @param track the first track.
     * @return the resulting route
     */
    public static RouteChain of(int track) {
    	return of(Address.of(track));
    }
    
    /**
     * Factory for route.
     * @param tracks the tracks
     * @return the resulting route
     */
    public static RouteChain ofIndices(int... tracks) {
    	RouteChain result = null;
    	// Walks the array backwards and prepends, so the chain keeps the array order. An empty
    	// array gives null, not an empty chain.
    	for (int n = tracks.length; n > 0;) {
    		int track = tracks[--n];
    		result = prependTrack(Address.of(track), result);
    	}
    	return result;
    }
    
    /**
     * Factory for route.
     * @param track the first track.
	 * @param direction the direction for this track
     * @return the resulting route
     */
    public static RouteChain ofWithDirection(int track, AccessoryColor direction) {
    	return of(Address.of(track, direction));
    }
    
    /**
     * Factory for route.
     * @param track the first track.
     * @return the resulting route
     */
    public static RouteChain of(Address track) {
        // A null address gives a null chain.
        return prependTrack(track, null);
    }
    
    /**
     * Factory for route.
     * @param tracks the tracks to be added
     * @return the resulting route
     */
    public static RouteChain ofTracks(Address... tracks) {
        
        RouteChain result = null;
        // Same backward prepend as ofIndices; null entries are skipped by prependTrack.
        for (int n = tracks.length; n > 0;) {
            Address track = tracks[--n];
            result = prependTrack(track, result);
        }
        
        return result;
    }
    
    /**
     * Factory for route.
     * @param tracks the tracks to be added
     * @return the resulting route
     */
    public static RouteChain ofList(List tracks) {
        
        int total = tracks.size();
        if (total == 0) {
            // An empty list gives null; callers must treat null as the empty route.
            return null;
        }
        
        RouteChain result = null;
        // Starts the list iterator at the end so prepending keeps the list order.
        for (ListIterator it = tracks.listIterator(total); it.hasPrevious();) {
            Address track = (Address) it.previous();
            result = prependTrack(track, result);
        }
        
        return result;
    }
    
    /**
     * Prepend a track to a chain.
     * @param track the track offset
     * @param next the next block
     * @return the combined chain
     */
    public static RouteChain prepend(int track, RouteChain next) {
        return prependTrack(Address.of(track), next);
    }
    
    /**
     * Prepend a track to a chain.
     * @param track the track offset
     * @param direction the track direction
     * @param next the next block
     * @return the combined chain
     */
    public static RouteChain prependWithDirection(int track, AccessoryColor direction, RouteChain next) {
        return prependTrack(Address.of(track, direction), next);
    }
    
    /**
     * Prepend a track to a chain.
     * @param track the track offset
     * @param next the next block
     * @return the combined chain
     */
    public static RouteChain prependTrack(Address track, RouteChain next) {
        // Null tracks are dropped instead of stored, so every node holds a non-null address.
        return (track != null) ? new RouteChain(track, next) : next;
    }
    
    /**
     * Constructor.
     * @param track the track offset
     * @param next the next block
     */
    private RouteChain(Address track, RouteChain next) {
        this.track = track;
        this.next = next;
    }
    
    /**
     * Return whether this chain is empty.
     * @return {@code true} if empty
     */
    public boolean isEmpty() {
        // Empty means the head address is zero; a missing chain is null and cannot answer this.
        return track.isZero();
    }
    
    /**
     * Compare to another item.
     * @param other the item to compare to
     * @return {@code true} if equal
     */
    public boolean equalsChain(RouteChain other) {
        // Compares node by node down the chain, recursing through Equality on next, so long chains
        // use deep recursion.
        return track.equals(other.track) && Equality.equalObjects(next, other.next);
    }
    
    
    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            result =  false;
        } else {
            RouteChain other = (RouteChain) obj;
            result = equalsChain(other);
        }
        return result;
    }
    
    @Override
    public int hashCode() {
        // Hashes the head only; equal chains have equal heads, so this stays consistent with
        // equals.
        return track.hashCode();
    }
    
    /**
     * Return the head of this chain.
     * @return the first track offset and direction
     */
    public Address getHead() {
        return track;
    }

    /**
     * Return the index for this chain.
     * @return the index
     */
    public int getIndex() {
        return track.getNumber();
    }
    
    /**
     * Return the track direction for this chain.
     * @return the direction
     */
    public AccessoryColor getDirection() {
        return track.getDirection();
    }

    /**
     * Check if a track is contained in this chain.
     * @param track the track to check
     * @param direction the target direction for this track to match
     * @return {@code true} if contained
     */
    public boolean containsTrack(int track, AccessoryColor direction) {
        boolean result;
        if (this.track.matches(track, direction)) {
            result = true;
        } else {
            RouteChain remain = getNext();
            // Recursive search; depth grows with the chain length.
            result = (remain == null) ? false : remain.containsTrack(track, direction);
        }
        return result;
    }
    
    /**
     * Return the next track.
     * @return the next track
     */
    public RouteChain getNext() {
        return next;
    }
    
    /**
     * Return the last track in the designated chain.
     * @return the last track
     */
    public RouteChain getLast() {
        // Recursive, so it costs time and stack depth in proportion to the length.
        return (next == null) ? this : next.getLast();
    }
    
    /**
     * Return the number of tracks contained in this chain.
     * @return the number of tracks
     */
    public int getLength() {
        // A track running in both directions counts twice. Example: chain [both, one] has length
        // 3.
        int result = (getDirection().isBoth()) ? 2 : 1;
        if (next != null) {
            result += next.getLength();
        }
        return result;
    }

    @Override
    public String toString() {
        
        StringBuilder buf = new StringBuilder();
        
        Address block = getHead();
        buf.append(block);
        // Lists every address from head to tail, separated by commas.
        for (RouteChain more = getNext(); more != null; more = more.getNext()) {
            block = more.getHead();
            buf.append(", ");
            buf.append(block);
        }
        return buf.toString();
    }
}
