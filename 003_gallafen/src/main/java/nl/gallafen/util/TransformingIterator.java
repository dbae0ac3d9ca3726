package nl.gallafen.util;

import java.util.Iterator;

/**
 * Base class for creating an iterator to go through a collection and transform each object.
 *
 */

public abstract class TransformingIterator implements Iterator {

	private final Iterator delegate;
	
	public TransformingIterator(final Iterable coll) {
		// The iterator is taken once at construction, so later changes to the source are seen
		// through that iterator.
		this.delegate	= coll.iterator();
	}

	/**
	 * Tests if there are more elements.
	 */
	public final boolean hasNext() {
		return delegate.hasNext();
	}

	/**
	 * Returns the next element transformed.
	 */
	public final Object next() {
		return transform(delegate.next());
	}
	
	/**
	 * Transforms the object into a different one.
	 */
	protected abstract Object transform(Object obj);

	public final void remove() {
		// Removes from the source collection, and only if its iterator supports removal.
		delegate.remove();
	}
	
}
