/*
 * Walks an ItemBoard's nodes from the given start by following next links, returning each node's
 * element; removal is not supported.
 */
package nl.gallafen.train.swing.board;

import java.util.Iterator;

import nl.gallafen.train.swing.render.LayoutElement;

class NodeIterator implements Iterator {

	private ItemNode nextNode;
	final ItemNode startNode;
	final ItemBoard board;
	
	NodeIterator(ItemBoard board, ItemNode start) {
		this.board = board;
		this.startNode = start;
		this.nextNode = this.startNode;
	}

	@Override
	public boolean hasNext() {
		return (this.nextNode != null);
	}

	/**
	 * Call only after hasNext returns true, since nextNode is null at the end.
	 */
	public LayoutElement nextItem() {
		ItemNode node = this.nextNode;
		this.nextNode = node.getNext();
		return node.getItem();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return nextItem();
	}

}
