/*
 * Lays out a resizable rows-by-columns grid of cells, each able to hold one catalog item,
 * optionally inside a vertically scrolling pane. The cell list is kept in row-major order, so an
 * index divided by the column count gives the row and the remainder gives the column. resize grows
 * or shrinks that list at its end, rebuilds the GridLayout and then tells the GridListener how
 * many rows and columns were added or removed. The popup size menu and the keyboard actions
 * registered by installActions both go through resize, while the focus actions move between cells
 * by index arithmetic. assignItems fills empty cells from the catalog without repeating items
 * already shown, and loadState and saveState persist the size plus one numbered child per cell.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor.TrackEditor;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.common.config.ConfigElement;

public abstract class ItemGrid extends BasePanel implements TrackEditor {

	private static final Logger LOGGER = Logger.getLogger(ItemGrid.class.getName());

	/**
	 * Upper bounds applied only by the keyboard increase actions; resize itself accepts any size.
	 */
	private static final int MAX_ROWS = 100;
	private static final int MAX_COLUMNS = 10;

	/**
	 * Prefix of the per-cell child names in saved state: the first cell is stored under keyPrefix
	 * + 1, the next under keyPrefix + 2, and so on.
	 */
	private final String keyPrefix;
	private final MainFrame host;
	private final ScrollableGridPanel panel;
	private final JScrollPane scrollPane;

	/**
	 * Cells in row-major order; resize keeps its size equal to rows * columns.
	 */
	private final CircularArrayDeque cells;
	/**
	 * Shared popup holding the size menu; it is attached to the scroll pane and to every cell that
	 * resize creates.
	 */
	private final JPopupMenu popupMenu;

	/**
	 * Zero until the constructor's resize call, so a first request with nonzero rows or columns
	 * counts as a change and creates the cells.
	 */
	private int rows;
	private int columns;
	private GridListener listener;

	public ItemGrid(MainFrame host, String keyPrefix, int rows, int columns, boolean scrollable) {
		super();
		this.host = host;
		this.keyPrefix = keyPrefix;
		this.cells = CircularArrayDeque.create();
		this.panel = new ScrollableGridPanel(this);
		// Only vertical scrolling: the horizontal bar is never shown and the panel tracks the
		// viewport width.
		this.scrollPane = scrollable ? new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) : null;
		this.popupMenu = new JPopupMenu();
		// The preset menu offers 1 to 5 columns by 1 to 3 rows, one separator-delimited group per
		// row count.
		popupMenu.add(createGridMenu(3, 5));
		if (scrollPane != null)
			scrollPane.addMouseListener(new PopupTriggerListener(popupMenu));
		// populate is false, so construction only creates empty cells and does not fill them from
		// the catalog.
		resize(rows, columns, false);
	}


	/**
	 * The item labels double as keys that updateSelection compares with formatSize, so both must
	 * produce the same text for a size.
	 */
	private JMenu createGridMenu(final int numRows, final int numColumns) {
		final JMenu menu = new JMenu();
		Localizer.setButton(menu, "vehicle.grid");
		for (int row = 1; row <= numRows; ++row) {
			if (row > 1)
				menu.addSeparator();
			for (int column = 1; column <= numColumns; ++column) {
				menu.add(createMenuItem(row, column));
			}
		}
		menu.addMenuListener(new GridMenuListener(this));
		return menu;
	}

	private JMenuItem createMenuItem(int rows, int columns) {
		// The lambda captures this entry's rows and columns; choosing it resizes with populate
		// true, filling empty cells from the catalog.
		final JRadioButtonMenuItem mi = new JRadioButtonMenuItem(formatSize(rows, columns));
		mi.addActionListener((ActionEvent e) -> {
			resize(rows, columns, true);
		});
		return mi;
	}

	/**
	 * Localizer the rows and columns size to a String.
	 * 
	 * @param rows    Number of rows
	 * @param columns Number of columns
	 * @return String containing the number of rows and columns
	 */
	private static String formatSize(final int rows, final int columns) {
		// Columns come first: 4 columns by 2 rows reads "4 x 2".
		return columns + " x " + rows;
	}

	/**
	 * Updates the selection to make only one item in the rows x columns
	 * selected.
	 * 
	 * @param source The menu which is clicked
	 */
	void updateSelection(JMenu source) {
		// No ButtonGroup is used, so every item is set or cleared explicitly; separators are not
		// JMenuItems and are skipped, and a size outside the presets leaves all items unchecked.
		final String selection = formatSize(rows, columns);
		for (int i = 0, n = source.getMenuComponentCount(); i < n; ++i) {
			final Component item = source.getMenuComponent(i);
			if (item instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem) item;
				mi.setSelected(mi.getText().equals(selection));
			}
		}
	}

	protected final MainFrame getOwner() {
		return host;
	}

	@Override
	public JComponent getComponent() {
		return scrollPane != null ? scrollPane : panel;
	}

	protected abstract Catalog getCatalog();

	private boolean isSelectable(Item2 item) {
		// Only Element2 items can be excluded, by being inactive; every other item type counts as
		// selectable.
		return item instanceof Element2 ? ((Element2) item).isActive() : true;
	}

	/**
	 * C must be the type createCell returns; the cells are cast unchecked. Returns the first
	 * non-null result in cell order, or null when every cell yields null or the grid is empty.
	 */
	protected final <C extends Cell, R> R findFirstNonNull(Function<C, R> f) {
		for (C cell : (Iterable<C>) cells) {
			R value = f.apply(cell);
			if (value != null)
				return value;
		}

		return null;
	}

	/**
	 * Applies to the first active cell; if none is active, to cell 0; does nothing on an empty
	 * grid.
	 */
	protected final <C extends Cell, V> void applyToSelectedOrFirst(BiConsumer<C, V> c, V value) {
		for (C cell : (Iterable<C>) cells)
			if (cell.isActive()) {
				c.accept(cell, value);
				return;
			}
		if (getCellCount() > 0)
			c.accept((C) getCell(0), value);
	}

	protected abstract Cell createCell();

	/**
	 * Each Action is its own ActionMap key, so every InputMap entry maps a keystroke straight to
	 * the Action object.
	 */
	protected void installActions() {

		final Action assign = new RunnableAction("item.grid.type", this::fireSelected);
		final Action left = new RunnableAction("item.grid.column.left", this::moveLeft);
		final Action right = new RunnableAction("item.grid.column.right", this::moveRight);
		final Action up = new RunnableAction("item.grid.row.up", this::moveUp);
		final Action down = new RunnableAction("item.grid.row.down", this::moveDown);

		final Action incColumns = new RunnableAction("item.grid.increase.columns", this::increaseColumns);
		final Action decColumns = new RunnableAction("item.grid.decrease.columns", this::decreaseColumns);
		final Action incRows = new RunnableAction("item.grid.increase.rows", this::increaseRows);
		final Action decRows = new RunnableAction("item.grid.decrease.rows", this::decreaseRows);

		final Action populate = new RunnableAction("item.focus.fill", this::assignItems);

		final Action focus = new RunnableAction("item.focus", this::selectCurrentCell);
		final Action focusNext = new RunnableAction("item.focus.next", this::selectNext);
		final Action focusPrev = new RunnableAction("item.focus.prev", this::selectPrevious);

		final ActionMap actions = panel.getActionMap();
		// The F3 bindings fire anywhere in the window, while the Alt and Shift arrow keys fire
		// only when focus is inside the panel.
		final InputMap imTopComponent = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final InputMap imFocus = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		actions.put(assign, assign);
		actions.put(up, up);
		actions.put(down, down);
		actions.put(left, left);
		actions.put(right, right);
		actions.put(incColumns, incColumns);
		actions.put(decColumns, decColumns);
		actions.put(incRows, incRows);
		actions.put(decRows, decRows);
		actions.put(populate, populate);
		actions.put(focus, focus);
		actions.put(focusNext, focusNext);
		actions.put(focusPrev, focusPrev);

		bindFocusKeys(imTopComponent, focusNext, focusPrev);

		// Alt+arrows resize by one row or column, never below 1 or above MAX_ROWS and MAX_COLUMNS;
		// Shift+arrows move focus between neighbouring cells.
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), incRows);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), decRows);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK), incColumns);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), decColumns);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.ALT_DOWN_MASK), populate);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), assign);

		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK), down);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK), up);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK), right);
		imFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK), left);
	}

	/**
	 * Subclasses can override this to bind other keys for next and previous.
	 */
	protected void bindFocusKeys(InputMap im, Action next, Action prev) {
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), next);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK), prev);
	}

	/**
	 * Height of one row in pixels, used by the panel as its scroll step; e.g. 450 px over 3 rows
	 * gives 150, while zero rows or fewer pixels than rows falls back to 100.
	 */
	public int getCellHeight() {
		final int height = panel.getHeight();
		if (rows == 0 || height < rows)
			return 100;
		return height / rows;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * Both setters pass populate true, so when the grid grows its empty cells are filled from the
	 * catalog.
	 */
	public void setColumns(final int columns) {
		resize(rows, columns, true);
	}

	public void setRows(final int rows) {
		resize(rows, columns, true);
	}

	public void resize(final int nRows, final int nColumns, final boolean populate) {
		// An unchanged size skips rebuilding and listener notification but still refocuses the
		// current cell below.
		if (this.rows != nRows || this.columns != nColumns) {
			// Example: going from 3 columns by 2 rows (6 cells) to 3 by 3 appends 3 cells, and to
			// 2 by 2 removes the last 2; because changes happen only at the end, existing cells
			// shift to other grid positions when the column count changes.
			final int newSize = nRows * nColumns;
			final int size = cells.size();
			if (size < newSize) {
				/* ####### Add cells at the end */
				for (int i = size; i < newSize; ++i) {
					final Cell cell = createCell();
					cell.setPopupMenu(popupMenu);
					this.cells.add(cell);
				}
				// assignItems fills every empty cell, not just the new ones; a shrinking grid is
				// never populated.
				if (populate)
					assignItems();
			} else if (size > newSize) {
				/* ####### Remove cells at the end */
				for (int i = size - 1; i >= newSize; --i) {
					// Removing from the highest index down keeps the lower indices still to be
					// visited unchanged.
					final Cell cell = (Cell) cells.remove(i);
					if (cell != null)
						cell.dispose();
				}
			}
			// Deltas are taken against the old size before the fields are overwritten; e.g. 3 by 2
			// to 3 by 3 reports dColumns 0 and dRows 1.
			final int dColumns = nColumns - this.columns;
			final int dRows = nRows - this.rows;
			this.rows = nRows;
			this.columns = nColumns;
			// relayout must follow the field update, because createLayout reads rows and columns.
			relayout();

			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("Grid size=" + newSize);
			}

			// Validates the outer component's parent when it has one, so the surrounding layout
			// reacts to the new size.
			Container container = getComponent();
			final Container parent = container.getParent();
			if (parent != null)
				container = parent;
			container.validate();
			container.repaint();

			// Listeners are called only after cells, fields and layout are updated, so getRows and
			// getColumns already return the new size.
			fireSizeChanged(dColumns, dRows);
		}
		selectCurrentCell();
	}

	protected void fireSizeChanged(int dColumns, int dRows) {
		if (listener != null)
			listener.sizeChanged(this, dColumns, dRows);
	}

	private void fireSelected() {
		if (listener != null)
			listener.cellSelected(this);
	}

	public void setListener(GridListener listener) {
		this.listener = listener;
	}

	@Override
	public void close() {
		panel.removeAll();
		// Disposes every cell and empties the list; rows and columns keep their values.
		for (Cell cell : (Iterable<Cell>) cells) {
			cell.dispose();
		}
		cells.clear();
	}

	private void relayout() {
		// Components are re-added in list order and GridLayout fills row by row, so index i lands
		// at row i / columns, column i % columns.
		panel.removeAll();
		panel.setLayout(createLayout());
		for (Cell cell : (Iterable<Cell>) cells) {
			panel.add(cell.getComponent());
		}
	}

	private LayoutManager createLayout() {
		return new GridLayout(rows, columns);
	}

	/**
	 * Returns the index of the first focused cell among the first n, or -1 when none has focus.
	 */
	private final int findSelectedIndex(final int n) {
		int index = -1;
		for (int i = 0; i < n; ++i) {
			Cell cell = getCell(i);
			if (cell.isFocused()) {
				index = i;
				break;
			}
		}
		return index;
	}
	public void refresh() {
		selectCurrentCell();
	}

	private void selectCurrentCell() {
		final int n = getCellCount();
		if (n > 0) {
			// With no focused cell this falls back to the first cell.
			final int current = Math.max(findSelectedIndex(n), 0);
			final Cell cell = getCell(current);
			cell.focus();
		}
	}
	private void selectNext() {
		final int n = getCellCount();
		if (n > 0) {
			// Starts just after the focused cell, or at 0 when none is focused (-1 + 1), and wraps
			// around; cells whose focus() returns false are skipped, and if none accepts focus
			// nothing changes.
			final int current = findSelectedIndex(n) + 1;
			for (int i = 0; i < n; ++i) {
				final Cell cell = getCell((current + i) % n);
				if (cell.focus())
					break;
			}
		}
	}
	private void selectPrevious() {
		final int n = getCellCount();
		if (n > 0) {
			final int i = findSelectedIndex(n);
			// Starts one before the focused cell, or at 0 when none is focused; adding n before
			// the modulo keeps the index non-negative, e.g. n = 6, current = -1, j = 0 gives (-1 +
			// 6) % 6 = 5.
			final int current = i < 0 ? 0 : i - 1;
			for (int j = 0; j < n; ++j) {
				final Cell cell = getCell((current + n - j) % n);
				if (cell.focus())
					break;
			}
		}
	}

	private void assignItems() {
		final Catalog c = getCatalog();
		// A LinkedHashSet keeps catalog order, drops duplicate catalog entries and makes removing
		// the items already shown cheap.
		final Collection<Item2> items = new LinkedHashSet<>(c.getItems());

		/* ------- Remove all existing entries from the list */
		for (Cell cell : (Iterable<Cell>) cells) {
			Item2 item = (Item2) cell.getItem();
			if (item != null)
				items.remove(item);
		}
		/* ------- Assign the remaining entries */
		final Iterator<Item2> iterator = items.iterator();
		for (Cell cell : (Iterable<Cell>) cells) {
			// Only empty cells are filled; unselectable items are consumed by the shared iterator
			// and never offered to later cells, and once it runs out the remaining cells stay
			// empty.
			if ((Item2) cell.getItem() == null) {
				while (iterator.hasNext()) {
					final Item2 item = iterator.next();
					if (isSelectable(item)) {
						cell.setItem(item);
						break;
					}
				}
			}
		}
	}

	private void decreaseColumns() {
		final int columns = getColumns();
		if (columns > 1)
			setColumns(columns - 1);
	}

	private void increaseColumns() {
		final int c = getColumns();
		if (c < MAX_COLUMNS)
			setColumns(c + 1);
	}

	private void decreaseRows() {
		final int rows = getRows();
		if (rows > 1)
			setRows(rows - 1);
	}

	private void increaseRows() {
		final int r = getRows();
		if (r < MAX_ROWS)
			setRows(r + 1);
	}
	/*
	 *==========================================================================
	 * Property:
	 *==========================================================================
	 */

	public int getCellCount() {
		return cells.size();
	}

	public Cell getCell(int index) {
		return (Cell) cells.get(index);
	}

	public void moveUp() {
		final int n = getCellCount();
		if (n > 0) {
			final int pos = findSelectedIndex(n);
			// Moving up subtracts one row, e.g. 3 columns takes index 4 to 1; a negative result,
			// including when nothing is focused, leaves focus where it is.
			final int j = pos - this.columns;
			if (j >= 0) {
				Cell cell = getCell(j);
				cell.focus();
			}
		}
	}

	public void moveDown() {
		final int n = getCellCount();
		if (n > 0) {
			final int pos = findSelectedIndex(n);
			// Moving down adds one row, e.g. 3 columns takes index 4 to 7, but only when index 7
			// exists.
			final int j = pos + this.columns;
			if (j < n) {
				Cell cell = getCell(j);
				cell.focus();
			}
		}
	}

	public void moveLeft() {
		final int n = getCellCount();
		if (n > 0) {
			final int pos = findSelectedIndex(n);
			// The remainder is the column, so column 0 cannot move left; with no focus, -1 %
			// columns is never positive, so nothing moves either.
			if ((pos % this.columns) > 0) {
				Cell cell = getCell(pos - 1);
				cell.focus();
			}
		}
	}

	public void moveRight() {
		final int n = getCellCount();
		if (n > 0) {
			final int pos = findSelectedIndex(n);
			// e.g. with 4 columns, index 6 is column 2 and moves to 7, while index 7 is column 3,
			// the last, and stays.
			if ((pos % this.columns + 1) < this.columns) {
				Cell cell = getCell(pos + 1);
				cell.focus();
			}
		}
	}


	/*
	 *==========================================================================
	 * Load/save state:
	 *==========================================================================
	 */

	@Override
	public void loadState(ConfigElement state) {
		// Without saved state the grid keeps its size and only fills empty cells from the catalog.
		if (state == null) {
			assignItems();
		} else {
			// Saved height and width default to the current rows and columns; populate is false so
			// saved items are applied to empty cells rather than catalog picks.
			resize(state.getInt("height", this.rows), state.getInt("width", this.columns), false);
			int index = 0;
			final Catalog catalog = getCatalog();
			for (Cell cell : (Iterable<Cell>) cells) {
				// Children are numbered from 1 in row-major order, as saveState writes them; a
				// missing child leaves its cell untouched, and an unknown item id keeps the cell's
				// item while its other state is still read.
				final ConfigElement c = state.getChild(keyPrefix + ++index, false);
				if (c != null) {
					final String ref = c.getValue();
					if (ref != null) {
						final Item2 item = catalog.findItem(ref);
						if (item != null)
							cell.setItem(item);
					}
					cell.readState(c);
				}
			}
		}
	}

	@Override
	public void saveState(ConfigElement state) {
		// width holds columns and height holds rows, the keys loadState reads back.
		state.setInt("width", getColumns());
		state.setInt("height", getRows());

		int index = 0;
		for (Cell cell : (Iterable<Cell>) cells) {
			// A child is created for every cell, even an empty one, so the numbering keeps
			// matching cell positions; empty cells get no value.
			final ConfigElement c = state.getChild(keyPrefix + ++index, true);
			final ItemData item = cell.getItem();
			if (item != null) {
				c.setValue(item.getId());
			}
			cell.writeState(c);
		}
	}

	/**
	 * Returns the item of the first cell that has one, ignoring focus and activity; null means
	 * every cell is empty.
	 */
	public final Item2 getSelectedItem() {
		for (final Cell cell : (Iterable<Cell>) cells) {
			final Item2 item = (Item2) cell.getItem();
			if (item != null)
				return item;
		}
		return null;
	}

	/**
	 * Same target rule as applyToSelectedOrFirst: first active cell, else cell 0, else nothing.
	 */
	public final void selectItem(final Item2 item) {
		for (final Cell cell : (Iterable<Cell>) cells) {
			if (cell.isActive()) {
				cell.setItem(item);
				return;
			}
		}
		if (getCellCount() > 0)
			getCell(0).setItem(item);
	}
}
