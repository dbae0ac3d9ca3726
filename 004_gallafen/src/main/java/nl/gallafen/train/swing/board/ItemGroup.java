package nl.gallafen.train.swing.board;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.TrainItem;

/**
 * A group of board items with the rectangle they were taken from.
 */
class ItemGroup implements TrainItem {

	final Rectangle bounds;

	List items;

	public ItemGroup(Rectangle bounds, List items) {
		this.bounds = bounds;
		this.items = items;
	}

	/**
	 * @return the left of the group's rectangle
	 */
	@Override
	public int unlink() {
		return this.bounds.x;
	}

	@Override
	public int getY() {
		return this.bounds.y;
	}

	@Override
	public int getWidth() {
		return this.bounds.width;
	}

	@Override
	public int getHeight() {
		return this.bounds.height;
	}

	/**
	 * Returns copies of the items, moved by the offset of the area to the group's rectangle.
	 */
	@Override
	public List getItemsIn(Rectangle dragArea) {
		final int dx = dragArea.x - this.bounds.x;
		final int dy = dragArea.y - this.bounds.y;
		List result = ListFactory.withCapacity(this.items.size());
		for (Iterator i = this.items.iterator(); i.hasNext();) {
			LayoutElement copy = ((LayoutElement) i.next()).copy();
			copy.moveTo(dx, dy);
			result.add(copy);
		}
		return result;
	}

	@Override
	public ImmutableList getBounds() {
		return ImmutableList.copyOfList(this.items);
	}

	/**
	 * @return whether the group holds no items
	 */
	@Override
	public boolean isSelected() {
		return this.items.isEmpty();
	}

	@Override
	public void deselect() {
		this.items = ImmutableList.empty();
	}
}
