package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the locos of a traction from front to back.
 *
 */
class TractionIterator implements Iterator {
    
    final Traction chain;
    
    /** The next loc in the chain. */
    private Locomotive2 next;

    /** The index for iterating over the other items. */
    private int index;
    
    /**
     * Constructor.
     * @param chain the traction to iterate
     */
    TractionIterator(Traction chain) {
        this.chain = chain;
        this.index = 0;
        this.next = chain.getHead();
    }

    public boolean hasNext() {
        return next != null;
    }
    
    public Locomotive2 nextTrack() {
        Locomotive2 result = next;
        List steps = chain.getChain();
        // index walks the chain after the head; next becomes null when the chain ends, which stops
        // hasNext.
        this.next = (index < steps.size()) ? (Locomotive2) steps.get(index++) : null;
        return result;
    }

    public void remove() {
        // Tractions cannot be changed through the iterator.
        throw new UnsupportedOperationException("Immutable");
    }

    public Object next() {
        return nextTrack();
    }
}
