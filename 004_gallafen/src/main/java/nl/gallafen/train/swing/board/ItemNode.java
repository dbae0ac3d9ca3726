/*
 * Link of ItemBoard's doubly linked list holding one layout element. Nodes splice only themselves
 * and their neighbours and never see the board's head and tail, so insertInOrder reports through
 * its return value whether the new node went before or after, and ItemBoard updates its ends from
 * that.
 */
package nl.gallafen.train.swing.board;

import nl.gallafen.train.swing.render.LayoutElement;

final class ItemNode {

	private ItemNode prev;
	private ItemNode next;
	private LayoutElement item;

	public ItemNode(LayoutElement item) {
		this.item = item;
	}

	public LayoutElement getItem() {
		return this.item;
	}

	public void setItem(LayoutElement item) {
		this.item = item;
	}

	public ItemNode getPrev() {
		return this.prev;
	}

	public ItemNode getNext() {
		return this.next;
	}

	/**
	 * The neighbours are joined to each other; with no prev, next's prev becomes null. Both own
	 * links are cleared so the node can be linked in again.
	 */
	public void unlink() {
		ItemNode nodePrev = this.prev;
		if (nodePrev != null) {
			this.prev.next = this.next;
			this.prev = null;
		}
		if (this.next != null) {
			this.next.prev = nodePrev;
			this.next = null;
		}
	}

	private void insertAfter(ItemNode newNode) {
		if (this.next != null) {
			this.next.prev = newNode;
		}
		newNode.prev = this;
		newNode.next = this.next;
		this.next = newNode;
	}

	private void insertBefore(ItemNode newNode) {
		if (this.prev != null) {
			this.prev.next = newNode;
		}
		newNode.prev = this.prev;
		newNode.next = this;
		this.prev = newNode;
	}

	// Orders nodes by level, then by column; returns -1 when inserted before, 1 when after.
	public int insertInOrder(ItemNode newNode) {
		// The key is (level from getRotation, column) ascending. An equal key goes straight before
		// this node, a larger key walks forward past smaller keys, and a smaller key walks back
		// past larger ones. Example: with keys (0,1),(0,3),(1,2) and starting at (1,2), a new
		// (0,2) walks back past (0,3), stops at (0,1) and is linked before (0,3).
		ItemNode checkNode = this;
		LayoutElement newElement = newNode.item;
		int newLevel = newElement.getRotation();
		int newColumn = newElement.getColumn();
		int chLevel = checkNode.item.getRotation();
		int chColumn = checkNode.item.getColumn();
		if (newLevel > chLevel || newLevel == chLevel && newColumn >= chColumn) {
			// Given the outer test, this holds only when level and column are both equal.
			if (newLevel <= chLevel && (newLevel != chLevel || newColumn <= chColumn)) {
				checkNode.insertBefore(newNode);
				return -1;
			}
			while (true) {
				ItemNode currentNode = checkNode.next;
				if (currentNode != null) {
					int cuLevel = currentNode.item.getRotation();
					if (cuLevel <= newLevel && (cuLevel != newLevel || currentNode.item.getColumn() < newColumn)) {
						checkNode = currentNode;
						continue;
					}
				}
				break;
			}
			checkNode.insertAfter(newNode);
			return 1;
		}
		while (true) {
			ItemNode currentNode = checkNode.prev;
			if (currentNode != null) {
				int cuLevel = currentNode.item.getRotation();
				if (cuLevel >= newLevel && (cuLevel != newLevel || currentNode.item.getColumn() > newColumn)) {
					checkNode = currentNode;
					continue;
				}
			}
			break;
		}
		checkNode.insertBefore(newNode);
		return -1;
	}

	@Override
	public String toString() {
		return this.item.toString();
	}

}
