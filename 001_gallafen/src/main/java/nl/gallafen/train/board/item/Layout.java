package nl.gallafen.train.board.item;

import java.util.Collection;
import java.util.function.Predicate;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.GridPoint;
import nl.gallafen.train.board.edit.EditRequest;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

/**
 * The items of one switchboard on its grid of columns and rows, in drawing order. Edits of its
 * items come from it.
 */
public interface Layout extends Iterable<Item>, EditRequest {

	/** Fill of a selected area. */
	Color2 SELECTION = Color2.LIGHTER_GRAY;
	/** Outline of the cursor. */
	Color2 CURSOR = Color2.BLACK;
	/** Outline of the cursor while the editor has the keyboard focus. */
	Color2 FOCUS = Color2.AZURE;
	/** Outline of the cursor while another component has the keyboard focus. */
	Color2 IDLE = Color2.GRAY;

	String getTitle();

	int getColumns();

	int getRows();

	void resizeGrid(int columns, int rows);

	/**
	 * Moves all items by the given number of columns and rows.
	 */
	void shiftGrid(int columns, int rows);

	/**
	 * Moves the items towards the origin, keeping the given number of empty cells between them.
	 */
	void packItems(int distance);

	void addItem(Item item);

	void removeItem(Item item);

	/**
	 * Removes the items that a selection marked as removed.
	 */
	void removeSelected();

	void clearAll();

	/**
	 * Draws the item again after it changed.
	 */
	void refreshItem(Item item);

	/**
	 * @return the connections between the groups of items
	 */
	CircularArrayDeque getConnections();

	Selection selectionOf(Item item);

	/**
	 * @return the items inside the rectangle
	 */
	Selection selectionIn(CellRect rect);

	/**
	 * @return the given items, which take the rectangle
	 */
	Selection selectionWith(CellRect rect, Collection items);

	/**
	 * @return the given items, just placed in the rectangle
	 */
	Selection selectionFor(CellRect rect, ImmutableList items);

	/**
	 * @return the first item in drawing order that the filter takes, null when none is
	 */
	default Item filterFirst(Predicate<Item> filter) {
		for (Item item : this) {
			if (filter.test(item)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * @return the last item in drawing order that the filter takes, null when none is
	 */
	default Item filterLast(Predicate<Item> filter) {
		Item last = null;
		for (Item item : this) {
			if (filter.test(item)) {
				last = item;
			}
		}
		return last;
	}

	/**
	 * @param first
	 *            whether the first group on the point is wanted rather than the last
	 * @return the group on the point, null when none is
	 */
	default ItemGroup groupAt(GridPoint point, boolean first) {
		Predicate<Item> onPoint = item -> item instanceof ItemGroup && item.contains(point);
		return (ItemGroup) (first ? filterFirst(onPoint) : filterLast(onPoint));
	}

	/**
	 * @return the first block on the point, null when none is
	 */
	default Block blockAt(GridPoint point) {
		return (Block) filterFirst(item -> item instanceof Block && item.contains(point));
	}

	/**
	 * @return the first item with keys on the point, null when none is
	 */
	default RouteKey findKeyAt(GridPoint point) {
		return (RouteKey) filterFirst(item -> item instanceof RouteKey && item.contains(point));
	}
}
