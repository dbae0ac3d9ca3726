/*
 * Iterator over a SingletonSet that returns its element once; remove defers to
 * ImmutableSet.throwImmutable.
 */
package nl.gallafen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SingletonSetIterator implements Iterator {
	
	final SingletonSet owner;
	private int index;
	
	SingletonSetIterator(final SingletonSet owner) {
		this.owner	= owner;
		this.index	= 0;
	}
	
	public boolean hasNext() {
		return (index < owner.size());
	}
	
	public Object next() {
		// Post-increment lets only the first call pass; later calls throw.
		if (index++ != 0)
			throw new NoSuchElementException();
		return owner.first();
	}

	public void remove() {
		ImmutableSet.throwImmutable();
	}
}
