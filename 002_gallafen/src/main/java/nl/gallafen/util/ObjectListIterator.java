/*
 * Iterator over a live ObjectList that rereads size on each check, so it sees elements added
 * during iteration; remove deletes the element last returned and steps back.
 */
package nl.gallafen.util;

import java.util.Iterator;

class ObjectListIterator implements Iterator {
	final ObjectList list;
	private int cursor;

	ObjectListIterator(ObjectList list) {
		this.list = list;
		this.cursor = 0;
	}

	@Override
	public boolean hasNext() {
		return (this.cursor < this.list.size());
	}

	@Override
	public Object next() {
		return this.list.get(this.cursor++);
	}

	@Override
	public void remove() {
		if (this.cursor <= 0) {
			throw new IllegalStateException("Remove in iterator");
		}
		final int i = --this.cursor;
		this.list.removeAt(i);
	}
}
