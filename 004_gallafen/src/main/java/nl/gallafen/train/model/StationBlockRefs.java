package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;

/**
 * The set of feedbacks for a station.
 *
 */
public final class StationBlockRefs implements Iterable, CollectionSink {
    
    /** Empty feedbacks. */
    public static StationBlockRefs EMPTY = createEmpty();
    
    /** The feedbacks. */
    private final ImmutableList blocks;
    
    /**
     * Create an empty feedback list.
     * @return the empty list
     */
    private static StationBlockRefs createEmpty() {
        // Built once for the EMPTY constant; ofCollection and withoutType return that shared
        // instance instead of allocating new empty lists.
        ImmutableList blocks = ImmutableList.empty();
        return new StationBlockRefs(blocks);
    }
    
    /** 
     * Create a feedback list from an array.
     * @param blocks the items
     * @return the list
     */
    static public StationBlockRefs of(StationBlockRef... blocks) {
        return new StationBlockRefs(ImmutableList.ofArray(blocks));
    }
    
    /**
     * Create a feedback list from a collection.
     * @param blocks the feedbacks
     * @return the resulting list
     */
    static public StationBlockRefs ofCollection(Collection blocks) {
        // A null or empty collection yields the shared EMPTY instance; any other collection is
        // copied, so later changes to it do not reach this list.
        return (blocks == null || blocks.isEmpty()) ? EMPTY : new StationBlockRefs(ImmutableList.copyOf(blocks));
    }
    
    /**
     * Constructor.
     * @param blocks the items
     */
    private StationBlockRefs(ImmutableList blocks) {
        this.blocks = blocks;
    }
    
    /**
     * Return if this list is empty.
     * @return {@code true} if empty
     */
    public boolean isEmpty() {
    	return blocks.isEmpty();
    }

    /**
     * Return the number of elements.
     * @return the count
     */
    public int size() {
        return blocks.size();
    }
    
    /**
     * Return each feedback.
     * @return a sequence of feedbacks
     */
    public Iterator iterator() {
        return blocks.iterator();
    }
    
    /**
     * Return the feedbacks in this set.
     * @return a list of all feedbacks
     */
    public ImmutableList getBlocks() {
    	return blocks;
    }
    
    /**
     * Return a list not containing any feedback of the specified type.
     * @param type the type to remove
     * @return the resulting set (can be this one if type not included)
     */
    public StationBlockRefs withoutType(LayoutBlock type) {
    	
    	// Determine the number of feedbacks of the specified type
    	int count = 0;
    	// First pass only counts matches, so the result array can be sized exactly and the
    	// no-match and all-match cases can return without allocating.
    	for (StationBlockRef feedback : (Iterable<StationBlockRef>) blocks) {
    		// Items are compared by identity, not equals.
    		if (feedback.getItem() == type) {
    			++count;
    		}
    	}
    	
    	// Handle common cases
    	if (count == 0) {
    		// Returning this is possible because the list never changes after construction.
    		return this;
    	}
    	// Example: 5 feedbacks with 2 of the type leave remain = 3, the length of the result
    	// array.
    	int remain = blocks.size() - count;
    	if (remain == 0) {
    		return EMPTY;
    	}
    	
    	// Generate resulting sequence
    	StationBlockRef[] result = new StationBlockRef[remain];
    	int n = 0;
    	// Second pass keeps the original order; n ends equal to remain because both passes apply
    	// the same test.
    	for (StationBlockRef feedback : (Iterable<StationBlockRef>) blocks) {
    		if (feedback.getItem() != type) {
    			result[n++] = feedback;
    		}
    	}
    	
    	// Use the result
    	return new StationBlockRefs(ImmutableList.ofArray(result));
    }
    
    /**
     * Add all items to a collection.
     * @param items collection receiving the items
     */
    public void accept(Collection items) {
        for (StationBlockRef feedback : (Iterable<StationBlockRef>) blocks) {
            // Adds the item behind each feedback, not the feedback itself; duplicates are kept
            // unless the collection removes them.
            items.add(feedback.getItem());
        }
    }
    
    @Override
    public int hashCode() {
    	final int prime = 31;
    	final int result = 1;
    	// Always equals 31 + blocks.hashCode(), since result is fixed at 1.
    	return prime * result + blocks.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
    	boolean equal;
    	if (this == obj) {
    		equal = true;
    	} else if ((obj == null) || (getClass() != obj.getClass())) {
    		equal =  false;
    	} else {
    		StationBlockRefs other = (StationBlockRefs) obj;
    		// Equality depends only on the contained feedbacks, so two lists with the same items
    		// are equal even when built separately.
    		equal = blocks.equalsImmutable(other.blocks);
    	}
    	return equal;
    }
    
    @Override
    public String toString() {
    	StringBuilder buf = new StringBuilder();
    	buf.append("Station blocks:");
    	for (StationBlockRef block : (Iterable<StationBlockRef>) blocks) {
    		buf.append("\nBlock name=");
    		// Each block must have a non-null item, or this throws.
    		buf.append(block.getItem().getName2());
    	}
    	return buf.toString();
    }
}
