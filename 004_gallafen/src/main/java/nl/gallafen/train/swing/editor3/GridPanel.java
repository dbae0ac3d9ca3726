/*
 * Lays out a grid of cell views, each holding one described item, and lets the keyboard move focus
 * between cells and change the grid size. Cells live in one flat list in row-major order, so row
 * r, column c is index r * columns + c. Each resize grows or shrinks that list at its end,
 * rebuilds the GridLayout, revalidates and reports the row and column change to the one listener;
 * loadState and saveState keep the size and each cell's item name and state.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import nl.gallafen.common.SimpleList;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.form.FormPanel;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.editor.ObjectEditor;

public abstract class GridPanel extends FormPanel implements ObjectEditor {
	
	private final static Logger logger = Logger.getLogger(GridPanel.class.getName());

	private final static int DEFAULT_ROWS = 16;
	private final static int DEFAULT_COLUMNS = 9;

	private final TrainController app;
	/**
	 * Put in front of a cell's 1-based position to form its child key in loadState and saveState.
	 */
	private final String cellKeyPrefix;
	
	/**
	 * The number of rows.
	 */
	private int rows;

	/**
	 * The number of columns.
	 */
	private int columns;
	
	/**
	 * The grid contents.
	 */
	private final SimpleList cells;
	
	/**
	 * The grid callback.
	 */
	private CellChangeListener listener;
	
	/**
	 * The size fields start at zero, so resize here creates all rows * columns cells; createCell
	 * thus runs before a subclass's constructor body and field initializers, and no defaults are
	 * assigned.
	 */
	public GridPanel(TrainController app, String cellKeyPrefix, int rows, int columns) {
		this.app = app;
		this.cellKeyPrefix = cellKeyPrefix;
		this.cells = SimpleList.create();
		resize(rows, columns, false);
	}

	protected final TrainController getApp() {
		return this.app;
	}
	
	protected abstract ItemCollection getItemSource();

	/**
	 * A ReadOnlyDescribed item is assignable only when it reports itself editable; every other
	 * item is assignable.
	 */
	private boolean isAssignable(Described2 described) {
		if (described instanceof ReadOnlyDescribed) {
			return ((ReadOnlyDescribed) described).isEditable();
		} else {
			return true;
		}
	}
	
	protected abstract PanelView createCell();

	/**
	 * Each action is put in the action map under itself as key, and the input maps use the same
	 * objects, so each keystroke resolves to its action. Alt or Shift with an arrow, and Alt+F3,
	 * sit in the ancestor-of-focused map and fire only while focus is inside the panel; the F3
	 * keys go to the window-wide map.
	 */
	protected void registerKeyBindings() {
		final MoveLeftAction moveLeftAction = new MoveLeftAction(this, "item.grid.column.left");
		final OwnerEditAction moveRightAction = new OwnerEditAction(this, "item.grid.column.right");
		final OwnerRefreshAction moveUpAction = new OwnerRefreshAction(this, "item.grid.row.up");
		final RefreshAction3 moveDownAction = new RefreshAction3(this, "item.grid.row.down");
		final IncreaseLevelAction increaseColumnsAction = new IncreaseLevelAction(this, "item.grid.increase.columns");
		final DecreaseLevelAction decreaseColumnsAction = new DecreaseLevelAction(this, "item.grid.decrease.columns");
		final IncreaseCountAction increaseRowsAction = new IncreaseCountAction(this, "item.grid.increase.rows");
		final DecreaseCountAction decreaseRowsAction = new DecreaseCountAction(this, "item.grid.decrease.rows");
		final ClearSelectionAction clearSelectionAction = new ClearSelectionAction(this, "item.focus.fill");
		final FocusCurrentAction selectAction = new FocusCurrentAction(this, "item.focus");
		final FocusNextAction selectNextAction = new FocusNextAction(this, "item.focus.next");
		final FocusPreviousAction selectPreviousAction = new FocusPreviousAction(this, "item.focus.prev");
		// Find the action and input maps
		final ActionMap actionMap = this.panel.getActionMap();
		final InputMap mapWindow = this.panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final InputMap mapFocus = this.panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Add actions to action map
		actionMap.put(moveUpAction, moveUpAction);
		actionMap.put(moveDownAction, moveDownAction);
		actionMap.put(moveLeftAction, moveLeftAction);
		actionMap.put(moveRightAction, moveRightAction);
		actionMap.put(increaseColumnsAction, increaseColumnsAction);
		actionMap.put(decreaseColumnsAction, decreaseColumnsAction);
		actionMap.put(increaseRowsAction, increaseRowsAction);
		actionMap.put(decreaseRowsAction, decreaseRowsAction);
		actionMap.put(clearSelectionAction, clearSelectionAction);
		actionMap.put(selectAction, selectAction);
		actionMap.put(selectNextAction, selectNextAction);
		actionMap.put(selectPreviousAction, selectPreviousAction);
		bindFocusKeys(mapWindow, selectNextAction, selectPreviousAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_MASK), increaseRowsAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_MASK), decreaseRowsAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK), increaseColumnsAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_MASK), decreaseColumnsAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.ALT_MASK), clearSelectionAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), moveDownAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), moveUpAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), moveRightAction);
		mapFocus.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), moveLeftAction);
	}

	/**
	 * F3 selects the next cell and Shift+F3 the previous; subclasses can override this to bind
	 * other keys.
	 */
	protected void bindFocusKeys(InputMap map, Action selectNextAction, Action selectPreviousAction) {
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), selectNextAction);
		map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_MASK), selectPreviousAction);
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * Keeps the row count; assignDefaults is true, so cells added by growing are filled from the
	 * item source.
	 */
	public void setColumns(int columns) {
		resize(this.rows, columns, true);
	}

	public void setRows(int rows) {
		resize(rows, this.columns, true);
	}

	/**
	 * Equal sizes leave the cells alone but still refocus the current cell. Growing appends
	 * createCell results up to rows * columns, e.g. 16 x 9 = 144 cells; shrinking removes from the
	 * end, highest index first, so lower indices never shift, and refreshes each removed cell.
	 * Defaults are assigned only on growth with assignDefaults true.
	 */
	public void resize(int rows, int columns, boolean assignDefaults) {
		if (this.rows != rows || this.columns != columns) {
			final int newCellCount = rows * columns;
			final int oldCellCount = this.cells.size();
			if (oldCellCount < newCellCount) {
				// Add cells
				for (int idx = oldCellCount; idx < newCellCount; idx++) {
					// Add an empty cell panel
					final PanelView cell = this.createCell();
					this.cells.add(cell);
				}
				if (assignDefaults) {
					assignDefaultValues();
				}
			} else if (oldCellCount > newCellCount) {
				// Remove cells, backwards
				for (int idx = (oldCellCount - 1); idx >= newCellCount; idx--) {
					final PanelView cell = (PanelView) this.cells.remove(idx);
					if (cell != null) {
						cell.refresh();
					}
				}
			}
			// Taken before the fields change: going from 3 to 5 columns reports columnDelta 2, and
			// shrinking gives a negative delta.
			final int columnDelta = (columns - this.columns);
			final int rowDelta = (rows - this.rows);
			this.rows = rows;
			this.columns = columns;
			rebuildLayout();
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Grid size=" + newCellCount);
			}
			// Validating the parent, when there is one, lets the enclosing container lay itself
			// out again around the new grid size.
			Container component = this.panel;
			final Container parent = component.getParent();
			if (parent != null) {
				component = parent;
			}
			component.validate();
			component.repaint();
			fireSizeChanged(columnDelta, rowDelta);
		}
		focusCurrentCell();
	}

	protected void fireSizeChanged(int columnDelta, int rowDelta) {
		if (listener != null) {
			listener.cellChanged(this, columnDelta, rowDelta);
		}
	}
	
	public void setListener(CellChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Lets go of the grid callback; size changes are no longer reported.
	 */
	public void dispose() {
		this.listener = null;
	}
	
	/**
	 * Removes the components and empties the list but leaves rows and columns as they were, so a
	 * later resize to the same size creates no cells.
	 */
	public void clearCells() {
		this.panel.removeAll();
		for (PanelView cell : (Iterable<PanelView>) this.cells) {
			cell.refresh();
		}
		this.cells.clear();
	}

	/**
	 * Refreshes every cell.
	 */
	public void refresh() {
		for (PanelView cell : (Iterable<PanelView>) this.cells) {
			cell.refresh();
		}
	}

	/**
	 * GridLayout places components row by row, so adding them in list order keeps the list
	 * row-major.
	 */
	private void rebuildLayout() {
		this.panel.removeAll();
		this.panel.setLayout(createLayout());
		for (PanelView cell : (Iterable<PanelView>) this.cells) {
			this.panel.add(cell.getComponent());
		}
	}
	
	private LayoutManager createLayout() {
		return new GridLayout(this.rows, this.columns);
	}

	/**
	 * Index of the first cell whose control has focus, or -1 when none does.
	 */
	private int findSelectedIndex(int size) {
		int selected = -1;
		for (int idx = 0; idx < size; idx++) {
			PanelView cell = getCell(idx);
			if (cell.hasControlFocus()) {
				// Select the panel with the focus
				selected = idx;
				break;
			}
		}
		return selected;
	}
	
	void focusCurrentCell() {
		final int size = getCellCount();
		if (size > 0) {
			final int index = findSelectedIndex(size);
			getCell(Math.max(index, 0)).focusControlPanel();
		}
	}
	
	/**
	 * Starting after the focused cell, tries each cell once and stops at the first whose
	 * focusControlPanel returns true: with 4 cells and cell 2 focused it tries 3, 0, 1, 2. With no
	 * focus, index -1 makes the search start at cell 0.
	 */
	void focusNextCell() {
		final int size = getCellCount();
		if (size > 0) {
			final int index = findSelectedIndex(size);
			// Try the following cells in turn, wrapping around
			for (int idx = 0; idx < size; idx++) {
				final int nextIndex = ((index + idx + 1) % size);
				PanelView nextCell = getCell(nextIndex);
				if (nextCell.focusControlPanel()) {
					break;
				}
			}
		}
	}
	
	/**
	 * With 4 cells and cell 0 focused, index drops to -1 and the loop tries 3, 2, 1, 0; with no
	 * focused cell index is set to 0, so it tries 0, 3, 2, 1.
	 */
	void focusPreviousCell() {
		final int size = getCellCount();
		if (size > 0) {
			int index = findSelectedIndex(size);
			if (index < 0) {
				index = 0;
			} else {
				index--;
			}
			// Try the preceding cells in turn, wrapping around
			for (int idx = 0; idx < size; idx++) {
				// Adding size keeps the left operand non-negative, since index is at least -1 and
				// idx at most size - 1.
				final int prevIndex = ((index + size - idx) % size);
				PanelView prevCell = getCell(prevIndex);
				if (prevCell.focusControlPanel()) {
					break;
				}
			}
		}
	}	
	
	/**
	 * The LinkedHashSet keeps source order and drops duplicates; removing items already in a cell
	 * means no default repeats an item already shown.
	 */
	void assignDefaultValues() {
		final ItemCollection items = getItemSource();
		// Copy a-priori items as collection
		final Collection<Described2> defaults = new LinkedHashSet<Described2>(items.getAll());
		// Remove available items from copy
		for (final PanelView cell : (Iterable<PanelView>) this.cells) {
			Described2 described = cell.getModel();
			if (described != null) {
				defaults.remove(described);
			}
		}
		// Assign remaining defaults to empty cells
		final Iterator defaultsIter = defaults.iterator();
		for (final PanelView cell : (Iterable<PanelView>) this.cells) {
			final Described2 value = cell.getModel();
			if (value == null) {
				while (defaultsIter.hasNext()) {
					final Described2 described = (Described2) defaultsIter.next();
					if (isAssignable(described)) {
						cell.setModel(described);
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns the number of cells.
	 * 
	 * @return The cell count.
	 */
	public int getCellCount() {
		return this.cells.size();
	}

	public PanelView getCell(int index) {
		return (PanelView) cells.get(index);
	}

	/**
	 * Sets the focus somewhere above the current focus.
	 */
	public void focusAbove() {
		final int size = getCellCount();
		if (size > 0) {
			final int index = findSelectedIndex(size);
			final int above = index - this.columns;
			if (above >= 0) {
				getCell(above).focusControlPanel();
			}
		}
	}

	/**
	 * Sets the focus somewhere below the current focus.
	 */
	public void focusBelow() {
		final int size = getCellCount();
		if (size > 0) {
			final int index = findSelectedIndex(size);
			final int below = index + this.columns;
			if (below < size) {
				getCell(below).focusControlPanel();
			}
		}
	}

	/**
	 * Sets the focus left of the current focus
	 */
	public void focusLeft() {
		final int size = getCellCount();
		if (size > 0) {
			final int index = findSelectedIndex(size);
			final int column = (index % this.columns);
			if (column > 0) {
				getCell(index - 1).focusControlPanel();
			}
		}
	}
	
	/**
	 * Sets the focus right of the current focus
	 */
	public void focusRight() {
		final int size = getCellCount();
		if (size > 0) {
			final int index = findSelectedIndex(size);
			final int column = (index % this.columns);
			if (column + 1 < this.columns) {
				getCell(index + 1).focusControlPanel();
			}
		}
	}

	/**
	 * A null element only fills empty cells with defaults. Otherwise the stored height and width,
	 * defaulting to the current size, are applied without defaults, then each cell reads the child
	 * named by the prefix plus its 1-based position: a name found in the item source sets the
	 * cell's item, and the cell loads its own state from the child even when the name is missing
	 * or unknown.
	 */
	public void loadState(ConfigElement classElement) {
		if (classElement == null) {
			assignDefaultValues();
		} else {
			this.resize(
					classElement.getInt("height", this.rows),
					classElement.getInt("width", this.columns),
					false);
			int index = 0;
			final ItemCollection itemList = getItemSource();
			for (final PanelView cell : (Iterable<PanelView>) this.cells) {
				index++;
				final ConfigElement cell_element = classElement
						.getChild(cellKeyPrefix + index, false);
				if (cell_element != null) {
					String instanceName = cell_element.getValue();
					if (instanceName != null) {
						final Described2 item = (Described2) itemList.findByName(instanceName);
						if (item != null) {
							cell.setModel(item);
						}
					}
					// Load the model state
					cell.loadState(cell_element);
				}
			}
		}
	}

	/**
	 * Child keys match loadState; the item name is written only for cells that hold one, while
	 * every cell saves its own state.
	 */
	public void saveState(ConfigElement classElement) {
		classElement.putInt("width", getColumns());
		classElement.putInt("height", getRows());
		int index = 0;
		for (final PanelView cell : (Iterable<PanelView>) this.cells) {
			index++;
			final ConfigElement cellElement = classElement.getChild(cellKeyPrefix
					+ index, true);
			// Save the model reference
			final Described2 cellItem = cell.getModel();
			if (cellItem != null) {
				cellElement.setValue(cellItem.getName2());
			}
			// Save the model state
			cell.saveState(cellElement);
		}
	}

	/**
	 * Returns the item of the first non-empty cell in list order, whichever cell has focus, or
	 * null when all cells are empty.
	 */
	public Described2 getSelectedValue() {
		for (final PanelView cell : (Iterable<PanelView>) this.cells) {
			final Described2 value = cell.getModel();
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Puts the value into the first empty cell; when every cell is full it replaces the item in
	 * cell 0, and with no cells nothing happens.
	 */
	public void assignValue(Described2 value) {
		for (final PanelView cell : (Iterable<PanelView>) this.cells) {
			final Described2 cellValue = cell.getModel();
			if (cellValue == null) {
				cell.setModel(value);
				return;
			}
		}
		if (getCellCount() > 0) {
			final PanelView cell = getCell(0);
			cell.setModel(value);
		}
	}
}
