package nl.gallafen.util;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Base class for creating an iterator to go through a collection in reverse order and transform each object.
 *
 */

public abstract class ReverseTransformIterator implements Iterator {

	private final ListIterator delegate;
	
	public ReverseTransformIterator(List list) {
		// Starts the list iterator past the last element, so each previous() call walks from the
		// end toward index 0.
		this.delegate	= list.listIterator(list.size());
	}

	/**
	 * Tests if list has elements to travel through in reverse.
	 */
	public final boolean hasNext() {
		return delegate.hasPrevious();
	}

	/**
	 * Returns next list element transformed.
	 */
	public final Object next() {
		// Transformation happens on every call; the same source element transformed twice may
		// yield different objects.
		return transform(delegate.previous());
	}
	/**
	 * Transforms the object into a different one.
	 */
	protected abstract Object transform(Object obj);

	public final void remove() {
		// Removes the element last returned by previous(), so it is only valid after next() and at
		// most once per call.
		delegate.remove();
	}
}
