/*
 * Describes an item placed on the layout: its state and layers, hit tests, placement and sizing,
 * attachment to a LayoutView, and conversion to an Item in a group. ItemComparator and SortedNode
 * order these.
 */
package nl.gallafen.train.route;

import nl.gallafen.graphics.Bounds;
import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.Group;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ItemWriter;

public interface PlacedItem {
	int LAYER_COUNT = 21;
	int NO_INDEX = -1;

	ItemState getState();

	int getLevel();

	boolean contains(double x, double y);

	boolean contains(final Point2 loc);

	boolean intersects(final Bounds target);

	boolean overlaps(final PlacedItem other);

	Direction getDirection();

	Direction turn(final boolean left);

	/**
	 * SortedNode maps a negative order on a non-negative layer to key 100.
	 */
	int getOrder();

	void setOrder(int order);

	DrawLayer getDrawLayer();

	void setPosition(int x, int y);

	void moveBy(int dx, int dy);

	void resizeBy(int dx, int dy);

	void setSize(int w, int h);

	void attach(final LayoutView view);

	boolean matches(final ItemWriter item, final Point2 loc);

	void invalidate();

	PlacedItem copy();

	Item toItem(final Group group);
}
