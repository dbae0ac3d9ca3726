package nl.gallafen.util;

import java.util.Collection;

/**
 * Index over an empty list: it finds nothing.
 */
final class EmptyListIndex extends ListIndex {

	static final EmptyListIndex INSTANCE = new EmptyListIndex();

	private EmptyListIndex() {
	}

	@Override
	public boolean contains(Object key) {
		return false;
	}

	@Override
	public int indexOf(Object object) {
		return -1;
	}

	@Override
	public Object lookup(Object key) {
		return null;
	}

	@Override
	public boolean containsValue(Object value) {
		return false;
	}

	@Override
	public ImmutableList list() {
		return ImmutableList.empty();
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public void collectGroups(Collection collection) {
	}
}
