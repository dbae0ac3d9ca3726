package nl.gallafen.train.board.item;

import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.board.Hoverable;
import nl.gallafen.train.board.ItemProperties;
import nl.gallafen.train.swing.scroll.ItemTransform;

/**
 * An item of one cell that the editor places by turning a selected item into it: the new item
 * takes the place and the properties of the selected one.
 */
public abstract class CellItem implements ItemGroup, ItemTransform {
	private final CellRect bounds = new CellRect(0, 0, 1, 1);
	private ItemProperties properties = new ItemProperties(true);

	@Override
	public Bounds getBounds() {
		return bounds;
	}

	@Override
	public void moveTo(int x, int y) {
		bounds.setPosition(x, y);
	}

	@Override
	public void setPosition(int x, int y) {
		moveTo(x, y);
	}

	@Override
	public ItemProperties getProperties() {
		return properties;
	}

	@Override
	public void setProperties(ItemProperties properties) {
		this.properties = properties;
	}

	/**
	 * The item shows no tooltip.
	 */
	@Override
	public boolean hitTest(Hoverable tooltip, GridPoint point) {
		return false;
	}

	/**
	 * @return a new item like this one; the editor places it where the item was
	 */
	@Override
	public ItemGroup transform(Item item) {
		return (ItemGroup) copy();
	}

	/**
	 * Gives the copy the place and the properties of this item.
	 */
	protected final <T extends CellItem> T placeCopy(T copy) {
		copy.moveTo(bounds.getX(), bounds.getY());
		copy.setProperties(properties);
		return copy;
	}
}
