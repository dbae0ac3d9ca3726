/*
 * Iterator over Signal values that keeps one element of lookahead: advance pulls source elements
 * through transform and skips any that map to null, so hasNext is true exactly while a mapped
 * value is pending, and a null element is never returned.
 */
package nl.gallafen.train.layout;

import java.util.Iterator;

import nl.gallafen.train.model.Signal;

public abstract class FilteredIterator implements Iterator {
	private final Iterator source;
	private Signal pending;

	public FilteredIterator(Iterator source) {
		this.source = source;
		// transform runs here, from the constructor, before a subclass's own fields are assigned,
		// so it must not depend on them.
		this.pending = advance();
	}

	protected abstract Signal transform(Signal value);

	private Signal advance() {
		while (source.hasNext()) {
			Signal result = transform((Signal) source.next());
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	public boolean hasNext() {
		return pending != null;
	}

	public Signal nextElement() {
		Signal result = pending;
		pending = advance();
		return result;
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return nextElement();
	}
}
