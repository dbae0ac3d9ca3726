/*
 * Keeps layout elements in a doubly linked list of ItemNode sorted by level (the value from
 * getRotation, used here as a stacking level) and then by column, so the head is the bottom-most
 * element and the tail the top-most. Hit tests walk from the tail so the highest element at a
 * point wins. add and reinsert derive an element's level from what already lies under its centre
 * before linking it in, and removing an element first lowers those stacked on it. Selection calls
 * back into moveItems and reinsert, which remove, move and relink elements so the list order
 * follows their new positions.
 */
package nl.gallafen.train.swing.board;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.swing.render.ElementCollection;
import nl.gallafen.train.swing.render.ElementMarker;
import nl.gallafen.train.swing.render.ElementSelection;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.MouseHandler;
import nl.gallafen.train.swing.render.Placeable;

public class ItemBoard implements ElementCollection {

	/**
	 * head holds the lowest (level, column) key and tail the highest; both are null on an empty
	 * board.
	 */
	private ItemNode head;
	private ItemNode tail;
	/**
	 * Kept in step by insertNode and unlinkNode; when insertOrMerge swaps an item into an existing
	 * node the count stays the same.
	 */
	private int itemCount = 0;

	public ItemBoard() {
	}

	public int size() {
		return itemCount;
	}

	public void clear() {
		this.head = null;
		this.tail = null;
		this.itemCount = 0;
	}

	/**
	 * Collects every element containing the point, topmost first, because the walk starts at the
	 * tail.
	 */
	public List getElementsIn(int x, int y) {
		List consumer = ListFactory.newList();
		ItemNode node = this.tail;
		while (node != null) {
			if (node.getItem().containsPoint(x, y)) {
				consumer.add(node.getItem());
			}
			node = node.getPrev();
		}
		return consumer;
	}

	/**
	 * above picks the topmost match, otherwise the bottom-most one; null when nothing contains the
	 * point.
	 */
	public LayoutElement getElementAt(int x, int y, boolean above) {
		ItemNode node = (above) ? findTopNodeAt(x, y) : findBottomNodeAt(x, y);
		return node != null ? node.getItem() : null;
	}

	private ItemNode findTopNodeAt(int x, int y) {
		ItemNode node = this.tail;
		while (node != null) {
			if (node.getItem().containsPoint(x, y)) {
				return node;
			}
			node = node.getPrev();
		}
		return null;
	}

	private ItemNode findBottomNodeAt(int x, int y) {
		ItemNode node = this.head;
		while (node != null) {
			if (node.getItem().containsPoint(x, y)) {
				return node;
			}
			node = node.getNext();
		}
		return null;
	}

	/**
	 * getBlockAt, getSignalAt and getSwitchAt test with isNearPoint rather than containsPoint and
	 * return the topmost element of the requested interface type, or null.
	 */
	public Placeable getBlockAt(int x, int y) {
		ItemNode node = this.tail;
		while (node != null) {
			LayoutElement item = node.getItem();
			if ((item instanceof Placeable) && item.isNearPoint(x, y)) {
				return (Placeable)item;
			}
			node = node.getPrev();
		}
		return null;
	}

	public MouseHandler getSignalAt(int x, int y) {
		ItemNode node = this.tail;
		while (node != null) {
			LayoutElement item = node.getItem();
			if ((item instanceof MouseHandler) && item.isNearPoint(x, y)) {
				return (MouseHandler) item;
			}
			node = node.getPrev();
		}
		return null;
	}

	public GridCell getSwitchAt(int x, int y) {
		ItemNode node = this.tail;
		while (node != null) {
			LayoutElement item = node.getItem();
			if ((item instanceof GridCell) && item.isNearPoint(x, y)) {
				return (GridCell) item;
			}
			node = node.getPrev();
		}
		return null;
	}

	/**
	 * Sets the element's level from the topmost element under its centre and returns true only
	 * when the element took over that element's node. Example: centred over an unconnected item at
	 * level 2 it gets level 3, and over nothing it gets level 0. With removeOldItem set and the
	 * two connected, it inherits the old level and either replaces the old item in place (same
	 * column) or the old node is unlinked so the caller links a new one.
	 */
	private boolean insertOrMerge(LayoutElement element, boolean removeOldItem) {
		// This return comes before any level is set, so elements with a negative column keep the
		// level they came with.
		if (element.getColumn() < 0) {
			return false;
		}
		boolean handled = false;
		int parentLevel;
		ItemNode node = findTopNodeAt(element.getX() + element.getWidth() / 2, element.getY() + element.getHeight() / 2);
		if (node == null) {
			parentLevel = 0;
		} else {
			LayoutElement parentItem = node.getItem();
			if (removeOldItem && element.isConnectedTo(parentItem)) {
				if (element instanceof ElementMarker) {
					ElementMarker marker = (ElementMarker) element;
					// A marker with no block marker of its own takes over the one from the item it
					// replaces.
					if ((marker.getBlockMarker() == null) && (parentItem instanceof ElementMarker)) {
						marker.setBlockMarker(((ElementMarker) parentItem).getBlockMarker());
					}
				}
				if (parentItem.getColumn() == element.getColumn()) {
					node.setItem(element);
					handled = true;
				} else {
					unlinkNode(node);
				}
				// A connected element takes the old item's place, so it keeps that level instead
				// of stacking one higher.
				parentLevel = parentItem.getRotation();
			} else {
				parentLevel = parentItem.getRotation() + 1;
			}
		}
		element.setRotation(parentLevel);
		return handled;
	}

	public void add(LayoutElement item) {
		// An element with level -1 is first placed relative to what lies under it;
		// it only gets a node of its own when it did not replace an existing one.
		if (item.getRotation() != -1 || !insertOrMerge(item, true)) {
			insertNode(item);
		}
	}

	/**
	 * Unlike add, no existing item is replaced or unlinked, and the level is recomputed whatever
	 * it was before (except for a negative column), so the element stacks on whatever lies under
	 * it.
	 */
	void reinsert(LayoutElement item) {
		insertOrMerge(item, false);
		insertNode(item);
	}

	private void insertNode(LayoutElement element) {
		ItemNode newNode = new ItemNode(element);
		int column = element.getColumn();
		int level = element.getRotation();
		if (this.head == null) {
			this.head = newNode;
			this.tail = newNode;
		} else {
			// The search starts at the tail for a positive column or level and at the head
			// otherwise; insertInOrder walks in either direction to the right place, so the start
			// only changes how far it walks.
			ItemNode searchItem = (column > 0 || level > 0) ? this.tail : this.head;
			int result = searchItem.insertInOrder(newNode);
			// insertInOrder links the node but cannot see head and tail, so a node placed before
			// with no prev becomes head, and one placed after with no next becomes tail.
			if (result < 0) {
				if (newNode.getPrev() == null) {
					this.head = newNode;
				}
			} else if (newNode.getNext() == null) {
				this.tail = newNode;
			}
		}
		this.itemCount++;
	}

	// Consistency check of the links and the item count.
	private void verifyLinks() {
		// Stops at the first node whose prev link does not point back to the node walked before
		// it, so the count printed then falls short as well.
		int count = 0;
		ItemNode prevNode = null;
		ItemNode node = this.head;
		while (node != null) {
			if (node.getPrev() != prevNode) {
				System.out.println("BoardItem:" + node);
				break;
			}
			count++;
			prevNode = node;
			node = node.getNext();
		}
		if (this.itemCount != count) {
			System.out.println("ItemCount:" + count + " != " + this.itemCount);
		}
	}

	/**
	 * Before a node is removed, each later element that contains the removed element's centre and
	 * sits at a higher level drops one level and is relinked through insertInOrder so the list
	 * stays sorted. A negative level leaves everything as is. Example: removing a level-1 item
	 * beneath a level-2 item with the same centre turns that item into level 1.
	 */
	private void shiftItemsDown(ItemNode node) {
		LayoutElement item = node.getItem();
		int level = item.getRotation();
		if (level < 0) {
			return;
		}
		// Nodes right after the removed one at its own level are skipped, since only higher levels
		// are lowered.
		ItemNode last = node.getNext();
		ItemNode chain = last;
		while (chain != null) {
			LayoutElement elem = chain.getItem();
			if (elem.getRotation() == level) {
				chain = chain.getNext();
			} else {
				break;
			}
		}
		if (chain != null) {
			int x = item.getX() + item.getWidth() / 2;
			int y = item.getY() + item.getHeight() / 2;
			while (chain != null) {
				ItemNode nextNode = chain.getNext();
				LayoutElement elem = chain.getItem();
				if (elem.containsPoint(x, y)) {
					int itemLevel = elem.getRotation();
					if (itemLevel > level) {
						elem.setRotation(itemLevel - 1);
						if (chain != last) {
							// When the moved node was the tail, its predecessor becomes tail
							// before unlink clears its links.
							if (nextNode == null) {
								this.tail = chain.getPrev();
							}
							chain.unlink();
							last.insertInOrder(chain);
						}
						last = nextNode;
					}
				}
				chain = nextNode;
			}
		}
	}

	/**
	 * Removes the item from the board and returns whether it was present.
	 */
	public boolean remove(LayoutElement item) {
		// shiftItemsDown reads the node's next link, so it has to run before unlinkNode clears it.
		ItemNode node = findNode(item);
		if (node != null) {
			shiftItemsDown(node);
			unlinkNode(node);
			return true;
		}
		return false;
	}

	/**
	 * Matches by identity, not equals, so an equal copy of an element is not found.
	 */
	private ItemNode findNode(LayoutElement item) {
		ItemNode match = null;
		ItemNode node = this.head;
		while (node != null) {
			if (item == node.getItem()) {
				match = node;
				break;
			}
			node = node.getNext();
		}
		return match;
	}

	/**
	 * head and tail are moved off the node while its links are still set; unlink then clears them.
	 */
	private void unlinkNode(ItemNode node) {
		if (node == this.head) {
			this.head = node.getNext();
		}
		if (node == this.tail) {
			this.tail = node.getPrev();
		}
		node.unlink();
		this.itemCount--;
	}

	/**
	 * Yields elements bottom to top; the iterator does not support remove.
	 */
	public Iterator iterator() {
		return new NodeIterator(this, this.head);
	}

	/**
	 * Moves every element whose bounds intersect rect, even partly, without relinking it, so
	 * levels and list order stay as they were.
	 */
	public void moveItemsIn(Rectangle rect, int dx, int dy) {
		Rectangle itemRect = new Rectangle();
		ItemNode node = this.head;
		while (node != null) {
			LayoutElement item = node.getItem();
			itemRect.x = item.getX();
			itemRect.y = item.getY();
			itemRect.width = item.getWidth();
			itemRect.height = item.getHeight();
			if (rect.intersects(itemRect)) {
				item.moveTo(dx, dy);
			}
			node = node.getNext();
		}
	}

	public ElementSelection getSelectionFor(LayoutElement item) {
		Rectangle rect = new Rectangle(item.getX(), item.getY(), item.getWidth(), item.getHeight());
		return new Selection(this, rect, ImmutableList.of(item));
	}

	/**
	 * Only elements lying wholly inside the area are taken, and the selection keeps a copy of the
	 * area as its bounds even when nothing matched.
	 */
	public ElementSelection select(Rectangle selArea) {
		List itemList = ListFactory.newList();
		Rectangle itemBounds = new Rectangle(selArea);
		ItemNode node = this.head;
		while (node != null) {
			LayoutElement item = node.getItem();
			int itemX = item.getX();
			int itemY = item.getY();
			int itemW = item.getWidth();
			int itemH = item.getHeight();
			if (itemX >= itemBounds.x && (itemX + itemW) <= (itemBounds.x + itemBounds.width) && itemY >= itemBounds.y
					&& (itemY + itemH) <= (itemBounds.y + itemBounds.height)) {
				itemList.add(item);
			}
			node = node.getNext();
		}
		return new Selection(this, itemBounds, itemList);
	}

	public ElementSelection selectWith(Rectangle selArea, List items) {
		Rectangle itemBounds = new Rectangle(selArea);
		return new Selection(this, itemBounds, items);
	}

	/**
	 * Takes every element that intersects the old area and grows a copy of it to the union with
	 * their bounds. Example: area (10,10,20,20) and an element at (5,12,10,4) give x 5 and width
	 * 25, while its bottom edge at 16 stays inside.
	 */
	public ElementSelection deselect(Rectangle oldSelection) {
		List itemList = ListFactory.newList();
		Rectangle itemBounds = new Rectangle(oldSelection);
		Rectangle itemRect = new Rectangle();
		ItemNode node = this.head;
		while (node != null) {
			LayoutElement item = node.getItem();
			itemRect.x = item.getX();
			itemRect.y = item.getY();
			itemRect.width = item.getWidth();
			itemRect.height = item.getHeight();
			if (oldSelection.intersects(itemRect)) {
				itemList.add(item);
				if (itemRect.x < itemBounds.x) {
					itemBounds.width += itemBounds.x - itemRect.x;
					itemBounds.x = itemRect.x;
				}
				if (itemRect.y < itemBounds.y) {
					itemBounds.height += itemBounds.y - itemRect.y;
					itemBounds.y = itemRect.y;
				}
				if ((itemRect.x + itemRect.width) > (itemBounds.x + itemBounds.width)) {
					itemBounds.width += (itemRect.x + itemRect.width) - (itemBounds.x + itemBounds.width);
				}
				if ((itemRect.y + itemRect.height) > (itemBounds.y + itemBounds.height)) {
					itemBounds.height += (itemRect.y + itemRect.height) - (itemBounds.y + itemBounds.height);
				}
			}
			node = node.getNext();
		}
		return new Selection(this, itemBounds, itemList);
	}

	/**
	 * Each item is linked in again through reinsert, which recomputes its level from what lies
	 * under it.
	 */
	public ElementSelection deselectWith(Rectangle rect, List items) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			reinsert((LayoutElement) i.next());
		}
		return new Selection(this, new Rectangle(rect), items);
	}

	/**
	 * Items not on the board are only moved; items on it are removed first, so those stacked above
	 * drop a level, and are then reinserted so level and order follow the new position.
	 */
	void moveItems(List items, int dx, int dy) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			LayoutElement item = (LayoutElement) i.next();
			ItemNode node = findNode(item);
			if (node == null) {
				item.moveTo(dx, dy);
			} else {
				remove(item);
				item.moveTo(dx, dy);
				reinsert(item);
			}
		}
	}

}
