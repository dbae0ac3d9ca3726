package nl.gallafen.train.board.grid;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.board.edit.ItemFactory;
import nl.gallafen.train.item.Item;
import nl.gallafen.util.ImmutableList;

/**
 * The cells of one switchboard grid with its name, size and lock; listeners hear of each change.
 */
public class GridModel {

	/**
	 * @param source
	 *            gives the name and the starting size
	 * @param cellFactory
	 *            creates the element for each cell that is set
	 */
	public GridModel(GridSource source, CellFactory cellFactory) {
		this.cellFactory = cellFactory;
		this.name = source.getName();
		this.width = source.getWidth();
		this.height = source.getHeight();
		this.locked = source instanceof TabItem && ((TabItem) source).isLocked();
		for (Object o : source.getParts()) {
			Item part = (Item) o;
			Point p = new Point(part.getX(), part.getY());
			options.put(p, part);
			cells.put(p, cellFactory.createCell(part));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		fireChanged();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		fireChanged();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Cells that fall outside the new size are dropped.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		cells.keySet().removeIf(p -> p.x >= width || p.y >= height);
		options.keySet().retainAll(cells.keySet());
		fireChanged();
	}

	/**
	 * Creates the element for a cell with the factory; a null option clears the cell.
	 */
	public void setCell(int x, int y, Object option) {
		Point p = new Point(x, y);
		if (option == null) {
			cells.remove(p);
			options.remove(p);
		} else {
			cells.put(p, cellFactory.createCell(option));
			options.put(p, option);
		}
		fireChanged();
	}

	/**
	 * The element of the grid that stands for the key: the first item element equal to it, or
	 * null when the grid holds none.
	 */
	public ItemFactory findItem(Object key) {
		for (GridElement element : cells.values()) {
			if (element instanceof ItemFactory && element.equals(key)) {
				return (ItemFactory) element;
			}
		}
		return null;
	}

	/**
	 * @return the {@code item.Item} parts the cells hold, row by row: what the layout keeps of
	 *         this grid (see {@link GridSource})
	 */
	public ImmutableList getParts() {
		List<Object> parts = new ArrayList<>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				Object option = options.get(new Point(x, y));
				if (option instanceof Item) {
					parts.add(option);
				}
			}
		}
		return ImmutableList.copyOfList(parts);
	}

	/**
	 * @return the {@code item.Item} part in the cell, null when it holds none
	 */
	public Item getPart(int x, int y) {
		Object option = options.get(new Point(x, y));
		return option instanceof Item ? (Item) option : null;
	}

	public GridElement getCell(int x, int y) {
		return cells.get(new Point(x, y));
	}

	/**
	 * @return the cells from the origin up to and including the last used column and row
	 */
	public CellBounds getUsedBounds() {
		int maxX = 0;
		int maxY = 0;
		for (Point p : cells.keySet()) {
			maxX = Math.max(maxX, p.x + 1);
			maxY = Math.max(maxY, p.y + 1);
		}
		return new CellBounds(0, 0, maxX, maxY);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<>(listeners)) {
			listener.stateChanged(event);
		}
	}

	public void dispose() {
		listeners.clear();
		cells.clear();
		options.clear();
	}

	private final CellFactory cellFactory;
	private final Map<Point, GridElement> cells = new LinkedHashMap<>();
	/** What each cell was set to, by which the parts are found again. */
	private final Map<Point, Object> options = new LinkedHashMap<>();
	private final List<ChangeListener> listeners = new ArrayList<>();
	private String name;
	private int width;
	private int height;
	private boolean locked;
}
