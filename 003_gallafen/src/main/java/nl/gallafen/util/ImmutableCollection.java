/*
 * Base for collections that cannot change: each mutating method of the Collection and List
 * families here calls unsupported(), which throws UnsupportedOperationException, so the return
 * statements after it are never reached.
 */
package nl.gallafen.util;

import java.util.Collection;

public abstract class ImmutableCollection<O> implements FilterableCollection<O> {

	public final void clear() {
		unsupported();
	}

	public final O set(final int n, final Object obj) {
		unsupported();
		return null;
	}

	public final boolean add(final Object obj) {
		unsupported();
		return false;
	}

	public final void add(final int n, final Object obj) {
		unsupported();
	}

	public final boolean addAll(final Collection coll) {
		unsupported();
		return false;
	}
	
	public final boolean addAll(final int n, final Collection coll) {
		unsupported();
		return false;
	}
	
	/**
	 * Unlike the other mutators this one is not final, so a subclass may override it.
	 */
	public boolean remove(final Object obj) {
		unsupported();
		return false;
	}

	public final O remove(final int n) {
		unsupported();
		return null;
	}
	
	public final boolean removeAll(final Collection coll) {
		unsupported();
		return false;
	}
	
	public final boolean retainAll(final Collection coll) {
		unsupported();
		return false;
	}
	
	protected static final void unsupported() {
		throw new UnsupportedOperationException("Immutable collection");
	}
	
}
