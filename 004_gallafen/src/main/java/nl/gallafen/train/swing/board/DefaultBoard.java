package nl.gallafen.train.swing.board;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.train.layout2.KeyMappings;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.render.ElementSelection;
import nl.gallafen.train.swing.render.GridCell;
import nl.gallafen.train.swing.render.ItemUtils;
import nl.gallafen.train.swing.render.LayoutElement;
import nl.gallafen.train.swing.render.LayoutListener;
import nl.gallafen.train.swing.render.LinkItem;
import nl.gallafen.train.swing.render.MouseHandler;
import nl.gallafen.train.swing.render.Placeable;
import nl.gallafen.train.swing.render.RoutableItem;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * A switchboard page: its name, its size, its key mappings and its items, which are kept on an
 * item board.
 */
public class DefaultBoard implements TrackLayout {

	/** Width and height of one grid cell, in view units. */
	private static final int CELL_WIDTH = LayoutElement.DEFAULT_WIDTH;
	private static final int CELL_HEIGHT = LayoutElement.DEFAULT_HEIGHT;

	/** Grid size of a new board, in cells. */
	private static final int DEFAULT_COLUMNS = 40;
	private static final int DEFAULT_ROWS = 30;

	private final ItemBoard board = new ItemBoard();

	private final List listeners = new CopyOnWriteArrayList();

	private final KeyMappings keyMappings = new KeyMappings();

	private String name;

	private int width = DEFAULT_COLUMNS * CELL_WIDTH;

	private int height = DEFAULT_ROWS * CELL_HEIGHT;

	public DefaultBoard() {
		this("");
	}

	public DefaultBoard(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		if (this.name == null ? name != null : !this.name.equals(name)) {
			this.name = name;
			for (Iterator i = this.listeners.iterator(); i.hasNext();) {
				((LayoutListener) i.next()).onNameChanged(name);
			}
		}
	}

	/**
	 * The grid size is the size in view units divided by the cell size.
	 */
	public int getGridX() {
		return this.width / CELL_WIDTH;
	}

	public int getGridY() {
		return this.height / CELL_HEIGHT;
	}

	public int getLayoutWidth() {
		return this.width;
	}

	public int getLayoutHeight() {
		return this.height;
	}

	public void setGrid(int newX, int newY) {
		setPosition(newX * CELL_WIDTH, newY * CELL_HEIGHT);
	}

	/**
	 * The width of the board in view units.
	 */
	public int getRotation() {
		return this.width;
	}

	/**
	 * The height of the board in view units.
	 */
	public int getDirection() {
		return this.height;
	}

	/**
	 * Sets the size of the board in view units; listeners hear of a real change only.
	 */
	public void setPosition(int newX, int newY) {
		if (this.width != newX || this.height != newY) {
			this.width = newX;
			this.height = newY;
			for (Iterator i = this.listeners.iterator(); i.hasNext();) {
				((LayoutListener) i.next()).onPositionChanged(newX, newY);
			}
		}
	}

	public KeyMappings getModel() {
		return this.keyMappings;
	}

	/**
	 * Every item is marked invalid before the listeners redraw the board.
	 */
	public void refreshAll() {
		for (Iterator i = this.board.iterator(); i.hasNext();) {
			((LayoutElement) i.next()).invalidate();
		}
		refresh();
	}

	/**
	 * The items become the whole content of the board, as the switchboard editor writes a tab back.
	 */
	public void addItems(Collection items) {
		this.board.clear();
		for (Iterator i = items.iterator(); i.hasNext();) {
			addItem((LayoutElement) i.next());
		}
		refresh();
	}

	/**
	 * The items in board order, bottom level first.
	 */
	public List getItems() {
		List items = ListFactory.newList(this.board.size());
		for (Iterator i = this.board.iterator(); i.hasNext();) {
			items.add(i.next());
		}
		return items;
	}

	public void removeItems(Collection items) {
		for (Iterator i = items.iterator(); i.hasNext();) {
			removeItem((LayoutElement) i.next());
		}
	}

	/**
	 * ItemBoard.remove takes the item off the board.
	 */
	public void removeItem(LayoutElement item) {
		this.board.remove(item);
	}

	/**
	 * The board hears of changes to the item and passes them on to its listeners.
	 */
	public void addItem(LayoutElement item) {
		this.board.add(item);
		item.addListener(this);
	}

	public void clear() {
		this.board.clear();
	}

	public ElementSelection findAt(Rectangle rect) {
		return this.board.select(rect);
	}

	public ElementSelection findItem(LayoutElement item) {
		return this.board.getSelectionFor(item);
	}

	/**
	 * Selects the given items, which are already on the board.
	 */
	public ElementSelection findIn(Rectangle rect, List list) {
		return this.board.selectWith(rect, list);
	}

	/**
	 * Puts the given items on the board and selects them; the board hears of their changes, as in
	 * addItem, and they are drawn where they now lie.
	 */
	public ElementSelection findAllIn(Rectangle rect, List list) {
		ElementSelection selection = this.board.deselectWith(rect, list);
		for (Iterator i = list.iterator(); i.hasNext();) {
			LayoutElement item = (LayoutElement) i.next();
			item.addListener(this);
			onPanelEvent(item);
		}
		return selection;
	}

	/**
	 * The items are drawn again where they now lie; they keep the models they show.
	 */
	public void reset() {
		for (Iterator i = this.board.iterator(); i.hasNext();) {
			((LayoutElement) i.next()).invalidate();
		}
	}

	public void refresh() {
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((LayoutListener) i.next()).refresh();
		}
	}

	/**
	 * Paints the items that meet the area, bottom level first.
	 */
	public void draw(Graphics2D g, SymbolStyle style, Rectangle2D r) {
		for (Iterator i = this.board.iterator(); i.hasNext();) {
			LayoutElement item = (LayoutElement) i.next();
			if (item.intersects(r)) {
				// Cells drawing their own symbol draw it around the origin: each is placed at its cell.
				item.paintAt(g, style, item.getX(), item.getY());
			}
		}
	}

	public List getCellsAt(int x, int y) {
		return this.board.getElementsIn(x, y);
	}

	public LayoutElement getItemAt(int x, int y, boolean track) {
		return this.board.getElementAt(x, y, track);
	}

	public Placeable getPartAt(int x, int y) {
		return this.board.getBlockAt(x, y);
	}

	public MouseHandler getCellAt(int x, int y) {
		return this.board.getSignalAt(x, y);
	}

	public GridCell getGridCell(int x, int y) {
		return this.board.getSwitchAt(x, y);
	}

	public GridCell findCell(Object obj) {
		for (Iterator i = this.board.iterator(); i.hasNext();) {
			Object item = i.next();
			if ((item instanceof GridCell) && ((GridCell) item).isTarget(obj)) {
				return (GridCell) item;
			}
		}
		return null;
	}

	public LinkItem findLink(LayoutBlock item) {
		for (Iterator i = this.board.iterator(); i.hasNext();) {
			Object link = i.next();
			if ((link instanceof LinkItem) && ((RoutableItem) link).getBlock() == item) {
				return (LinkItem) link;
			}
		}
		return null;
	}

	public void onPanelEvent(LayoutElement item) {
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			((LayoutListener) i.next()).onPanelEvent(item);
		}
	}

	public void addListener(LayoutListener layoutListener) {
		this.listeners.add(layoutListener);
	}

	public void removeListener(LayoutListener layoutListener) {
		this.listeners.remove(layoutListener);
	}

	/**
	 * Tells every listener the name and size again and has it redraw the board.
	 */
	public void notifyChange() {
		for (Iterator i = this.listeners.iterator(); i.hasNext();) {
			LayoutListener listener = (LayoutListener) i.next();
			listener.onNameChanged(this.name);
			listener.onPositionChanged(this.width, this.height);
			listener.refresh();
		}
	}

	/**
	 * Writes the items in chain order.
	 */
	public void writeTo(XmlWriter writer) {
		List items = getItems();
		ItemUtils.sortItems(items);
		ItemUtils.writeItems(writer, items);
	}
}
