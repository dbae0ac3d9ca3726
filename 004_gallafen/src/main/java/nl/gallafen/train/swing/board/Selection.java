/*
 * Selection of board elements that can be lifted off the board, dragged and put back. getItem
 * removes its items from the board once and marks it detached; addPoint moves them and sums the
 * offset moved so far; setArea undoes both, moving items back by that offset and relinking
 * detached ones. getNext builds a separate ItemGroup from copies of the items.
 */
package nl.gallafen.train.swing.board;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.swing.render.ElementSelection;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.TrainItem;

final class Selection extends ItemGroup implements ElementSelection {

	/**
	 * Sum of all addPoint moves since the last setArea; setArea moves the items back by it.
	 */
	private int offsetX;

	private int offsetY;

	private boolean detached;

	final ItemBoard board;

	public Selection(ItemBoard board, Rectangle bounds, List items) {
		super(bounds, items);
		this.board = board;
	}

	public void getItem() {
		if (!this.detached) {
			for (Iterator i = this.items.iterator(); i.hasNext();) {
				this.board.remove((LayoutElement) i.next());
			}
			this.detached = true;
		}
	}

	public void addPoint(int dx, int dy) {
		// Items still on the board are removed and relinked by moveItems, while detached ones are
		// only moved.
		this.board.moveItems(this.items, dx, dy);
		this.bounds.x += dx;
		this.bounds.y += dy;
		this.offsetX += dx;
		this.offsetY += dy;
	}

	@Override
	public boolean isSelected() {
		return (this.detached ? true : super.isSelected());
	}

	@Override
	public ImmutableList getBounds() {
		return (this.detached ? ImmutableList.empty() : super.getBounds());
	}

	public final TrainItem getNext() {
		Rectangle newBounds = new Rectangle(this.bounds);
		List newItems = ListFactory.withCapacity(this.items.size());
		for (Iterator i = this.items.iterator(); i.hasNext();) {
			newItems.add(((LayoutElement) i.next()).copy());
		}
		return new ItemGroup(newBounds, newItems);
	}

	/**
	 * True when the items were taken off the board or moved by a non-zero net offset; moving by
	 * (5,0) and then (-5,0) while attached gives false.
	 */
	public boolean getPrev() {
		return (this.detached || this.offsetX != 0 || this.offsetY != 0);
	}

	public void setArea(Rectangle newBounds) {
		if (this.detached) {
			for (Iterator i = this.items.iterator(); i.hasNext();) {
				LayoutElement item = (LayoutElement) i.next();
				item.moveTo(-this.offsetX, -this.offsetY);
				this.board.reinsert(item);
			}
			this.detached = false;
		} else {
			this.board.moveItems(this.items, -this.offsetX, -this.offsetY);
		}
		this.bounds.x -= this.offsetX;
		this.bounds.y -= this.offsetY;
		this.offsetX = 0;
		this.offsetY = 0;
		// The restored bounds are copied into the caller's rectangle.
		newBounds.setBounds(this.bounds);
	}

	@Override
	public void deselect() {
		// Only the item list is cleared; the items stay where they are on the board.
		this.items = ImmutableList.empty();
	}
	
}
