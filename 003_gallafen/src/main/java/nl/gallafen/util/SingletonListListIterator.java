package nl.gallafen.util;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * List-Iterator for singleton lists.
 *
 */
class SingletonListListIterator implements ListIterator {

	final SingletonList owner;
	private int index;
	final int first;
	
	/**
	 * Constructs the singleton list iterator for given owning singleton list.
	 * 
	 * @param owner list.
	 * @param position index position to set the iterator at.
	 */
	SingletonListListIterator(final SingletonList owner, final int position) {
		this.owner	= owner;
		this.first	= position;
		// The starting position is either 0 or 1, as enforced by SingletonList.listIterator.
		this.index	= first;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public int previousIndex() {
		return index - 1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean hasPrevious() {
		return (index > 0);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Object previous() {
		// Decrements first, so only a move from 1 back to 0 succeeds and any other position
		// throws.
		if (--index != 0)
			throw new NoSuchElementException();
		return owner.getFirst();
	}

	/**
	 * {@inheritDoc}
	 */	
	public int nextIndex() {
		// Returns 0 before the element and 1 after it.
		return index;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public boolean hasNext() {
		return (index < owner.size());
	}
	
	/**
	 * {@inheritDoc}
	 * @exception java.util.NoSuchElementException hasNext returned false previously.
	 */
	public Object next() {
		// Succeeds only from index 0 and leaves the index at 1, even when it throws.
		if (index++ != 0)
			throw new NoSuchElementException();
		return owner.getFirst();
	}
	
	/**
	 * Immutable collection cannot have elements removed.
	 * This operation is not allowed.
	
	 * @exception UnsupportedOperationException
	 */
	public void remove() {
		ImmutableCollection.unsupported();
	}

	/**
	 * Immutable collection cannot have elements added.
	 * This operation is not allowed.
	
	 * @exception UnsupportedOperationException
	 */
	public void add(final Object elem) {
		ImmutableCollection.unsupported();
	}
	
	/**
	 * Immutable collection cannot have elements replaced.
	 * This operation is not allowed.
	
	 * @exception UnsupportedOperationException
	 */
	public void set(final Object elem) {
		ImmutableCollection.unsupported();
	}
}
