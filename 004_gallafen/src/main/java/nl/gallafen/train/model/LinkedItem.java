package nl.gallafen.train.model;

/**
 * An immutable node of a singly linked list of items, such as the accessories listening to one
 * address. A list is changed by building a new head: adding puts a node in front, removing gives
 * the list without the node of the item.
 */
public final class LinkedItem {

	private final Object item;
	private final LinkedItem next;

	/**
	 * Creates a node in front of the given list.
	 * 
	 * @param item
	 *            the item of this node
	 * @param next
	 *            the rest of the list, or <code>null</code>
	 */
	public LinkedItem(Object item, LinkedItem next) {
		this.item = item;
		this.next = next;
	}

	public Object getItem() {
		return item;
	}

	public LinkedItem getNext() {
		return next;
	}

	/**
	 * Returns if the item is in this list, compared by identity.
	 */
	public boolean contains(Object item) {
		for (LinkedItem node = this; node != null; node = node.next) {
			if (node.item == item) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the list without the first node of the given item: this same list when the item is
	 * not in it, <code>null</code> when it was the only node.
	 */
	public LinkedItem remove(Object item) {
		if (this.item == item) {
			return next;
		}
		if (next == null) {
			return this;
		}
		LinkedItem rest = next.remove(item);
		return rest == next ? this : new LinkedItem(this.item, rest);
	}
}
