package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator for singleton list.
 *
 */
class SingletonListIterator implements Iterator {
	
	final SingletonList owner;
	private int index;
	
	/**
	 * Constructs the singleton list iterator for given owning singleton list.
	 * 
	 * @param owner list.
	 */
	SingletonListIterator(final SingletonList owner) {
		this.owner	= owner;
		this.index	= 0;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public boolean hasNext() {
		// Iteration is finished once index reaches 1.
		return (index < owner.size());
	}
	
	/**
	 * {@inheritDoc}
	 * @exception java.util.NoSuchElementException hasNext returned false previously.
	 */
	public Object next() {
		// Increments even when it throws, so the iterator stays exhausted after any call past the
		// element.
		if (index++ != 0)
			throw new NoSuchElementException();
		return owner.getFirst();
	}

	/**
	 * Not supported by immutable list.
	 */
	public void remove() {
		ImmutableCollection.unsupported();
	}
}
