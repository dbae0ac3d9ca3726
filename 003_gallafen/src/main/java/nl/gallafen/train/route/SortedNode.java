/*
 * Links placed items into a doubly linked list ordered by sort key, then draw layer. insertSorted
 * starts at this node and walks toward the head or tail to place a new node, and unlink removes a
 * node and joins its neighbours.
 */
package nl.gallafen.train.route;

final class SortedNode {
	private SortedNode previous;
	private SortedNode next;
	private PlacedItem item;

	public SortedNode(PlacedItem item) {
		this.item = item;
	}

	public PlacedItem getItem() {
		return item;
	}

	public void setItem(PlacedItem item) {
		this.item = item;
	}

	// Items without an order on a non-negative layer sort after all ordered ones.
	private int sortKey() {
		final var order = item.getOrder();

		// Example: order -1 on TEXT gives key 100, while order -1 on IMAGE keeps -1.
		return order < 0 && layer().isPositive() ? 100 : order;
	}

	private DrawLayer layer() {
		return item.getDrawLayer();
	}

	public SortedNode getPrevious() {
		return previous;
	}

	public SortedNode getNext() {
		return next;
	}

	public void unlink() {
		// The old previous is saved because it is nulled before next is relinked to it.
		final var p = previous;

		if (previous != null) {
			previous.next = next;
			previous = null;
		}
		if (next != null) {
			next.previous = p;
			next = null;
		}
	}

	private void insertAfter(final SortedNode m) {
		if (next != null) {
			next.previous = m;
		}
		m.next = next;
		m.previous = this;
		next = m;
	}

	private void insertBefore(final SortedNode m) {
		if (previous != null) {
			previous.next = m;
		}
		m.previous = previous;
		m.next = this;
		previous = m;
	}

	// Links m into the list by sort key, then layer; returns -1 if placed before, 1 if after.
	public int insertSorted(final SortedNode m) {
		final int key = m.sortKey();
		final DrawLayer layer = m.layer();
		var n1 = this;
		final int key1 = n1.sortKey();

		if (key < key1 || (key == key1 && layer.isBelow(n1.layer()))) {
			while (true) {
				final var p = n1.previous;
				int key2;

				// Stops at a lower key, or an equal key with a layer at or below m's, so m lands
				// after such nodes.
				if (p == null || (key2 = p.sortKey()) < key || key2 == key && p.layer().isAtOrBelow(layer)) {
					break;
				}
				n1 = p;
			}
			n1.insertBefore(m);
			return -1;
		}
		if (key > key1 || (key == key1 && layer.isAbove(n1.layer()))) {
			while (true) {
				final var n = n1.next;
				int key2;

				// Stops at a higher key, or an equal key with a layer at or above m's, so m lands
				// before it.
				if (n == null || (key2 = n.sortKey()) > key || key2 == key && n.layer().isAtOrAbove(layer)) {
					break;
				}
				n1 = n;
			}
			n1.insertAfter(m);
			return 1;
		}
		// Equal key and layer to this node: m goes right before it.
		n1.insertBefore(m);
		return -1;
	}

	@Override
	public String toString() {
		return item.toString();
	}
}
