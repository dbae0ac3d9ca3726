/*
 * Base for a single-selection table of items; subclasses supply the items, columns, sort entries,
 * row objects and popup editor. Every item is wrapped in a row kept in rows, which is sorted by
 * the current comparator. visibleRows is rebuilt from rows to hold only the rows whose item is
 * visible, each stamped with its position, and the table model and renderers read that list.
 * Columns are ColumnSpec objects, and the visible ones make up the table's column model, which is
 * rebuilt by hand because automatic column creation is off. A change listener on the controller's
 * notifier refreshes the table data until close removes it.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.Fonts;
import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.format.ChangeNotifier;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.swing.state.TableState;
import nl.gallafen.swing.table.ObjectTable;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.column.CellRenderer;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.Lists;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;
import nl.gallafen.common.config.ConfigElement;

public abstract class ObjectTablePanel extends ItemPanelFactory implements ItemEditing {

	/**
	 * Every column spec in the order it was added; a spec's position here is the model index used
	 * to pick its renderer.
	 */
	private final ConnectionSet columns;

	private ColumnKey comparator;

	private final ObjectTable table;
	private final JScrollPane scrollPane;

	private final ItemTableModelAdapter tableModel;
	/**
	 * All rows, sorted by the comparator, including those whose item is hidden.
	 */
	private final ConnectionSet rows;
	/**
	 * The rows shown in the table, in the same order as rows; a row's index is its position in
	 * this list.
	 */
	private final ConnectionSet visibleRows;

	private final ChangeListener changeListener;
	private final TableCellRenderer cellRenderer;

	private final ChangeNotifier changeNotifier;

	/**
	 * Shared context that the renderers of visible columns prepare into; it is reset before each
	 * rebuild.
	 */
	private final RenderContext context;

	protected ObjectTablePanel(MainFrame controller,
			Class listClass,
			ColumnKey sortOrder) {
		super(controller);
		this.table = new ObjectTable();
		this.scrollPane = new JScrollPane(this.table);
		this.columns = ConnectionSet.create();
		this.rows = ConnectionSet.create();
		this.visibleRows = ConnectionSet.create();

		this.comparator = sortOrder;
		this.changeNotifier = controller.getChangeNotifier();

		this.context = new RenderContext();
		this.tableModel = new ItemTableModelAdapter(this, listClass);
		this.cellRenderer = new CellRendererAdapter(this);

		// The listener is kept in a field so close can remove the same instance; without a call to
		// close it stays registered with the notifier.
		this.changeListener = λ -> refreshTable();
		this.changeNotifier.addChangeListener(changeListener);
	}

	public ColumnKey getComparator() {
		return this.comparator;
	}

	private void refreshTable() {
		this.tableModel.fireTableDataChanged();
	}

	protected JComponent getTable() {
		return this.table;
	}

	@Override
	public void close() {
		this.changeNotifier.removeChangeListener(this.changeListener);
	}

	protected void configureTable() {
		final Font currentFont = Fonts.fontOf(this.table);
		this.table.setFont(currentFont);

		JTableHeader header = table.getTableHeader();
		header.setFont(currentFont);
		header.setReorderingAllowed(true);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final Class<?> columnClass = this.tableModel.getRowClass();
		table.setDefaultRenderer(columnClass, this.cellRenderer);

		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);
		// Automatic column creation is switched off before setModel, so installing the model does
		// not replace the column model. createColumns is expected to register its columns through
		// addColumn, and rebuildColumnModel then builds the column model from the visible ones.
		table.setAutoCreateColumnsFromModel(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		table.setModel(this.tableModel);
		table.addMouseListener(new ViewMouseListener(this));
		table.setTableHandler(new TableEventHandler(this, this.table));

		this.createColumns(this.panelContext);
		this.rebuildColumnModel();
		// Starts with room for ten rows; refreshRows later sets the count from the number of
		// visible rows.
		table.setVisibleRowCount(10);

		this.installHeaderMenu();
		this.installActions();
	}

	protected final void handleMouse(MouseEvent event) {
		final Point location = event.getPoint();
		final Item2 item = this.getItemAtPoint(location);
		if (item == null) {
			return;
		}

		// Header reordering is allowed, so the view column is converted to a model column. JTable
		// passes -1 through unchanged for a point outside all columns, and such clicks are
		// ignored, as are clicks below the last row.
		final int column = this.table.columnAtPoint(location);
		final int modelColumn = this.table.convertColumnIndexToModel(column);
		if (modelColumn < 0) {
			return;
		}

		this.onCellClicked(event, item, modelColumn);
	}

	public final Item2 getSelectedItem() {
		final int row = this.table.getSelectedRow();
		Item2 item = null;
		if (row >= 0) {
			item = this.getItemAtRow(row);
		}
		return item;
	}

	protected final Item2 getItemAtPoint(Point location) {
		Item2 item = null;
		int row = this.table.rowAtPoint(location);
		if (row >= 0) {
			item = this.getItemAtRow(row);
		}
		return item;
	}

	/**
	 * Re-sorts by passing the subclass's items back through setItems, which rebuilds every row
	 * rather than reordering the existing ones.
	 */
	protected final void setComparator(ColumnKey comparator) {
		this.comparator = comparator;
		this.setItems(this.getItems());
	}

	/**
	 * Releases and discards the old rows first, then wraps, sorts and refreshes, so the table
	 * shows one row per given item.
	 */
	public final void setItems(Collection items) {
		this.clearItems();
		this.addItems(items);
		this.rows.sort(this.comparator);
		this.refreshRows();
	}

	protected void addItems(Collection items) {
		for (Object item : items) {
			this.addItem((Item2) item);
		}
	}

	/**
	 * Does not sort or refresh; insertItem and setItems do that afterwards.
	 */
	protected final void addItem(Item2 item) {
		ItemRow2 row = this.createRow(item, this.context);
		this.rows.add(row);
	}

	public final void insertItem(Item2 item) {
		this.addItem(item);
		this.rows.sort(this.comparator);
		this.refreshRows();
	}

	public final void removeItem(Item2 item) {
		// Rebuilds visibleRows without the item and renumbers the rest in one pass. viewIndex is
		// the slot the item held, which equals the number of visible rows before it. For example,
		// with visible rows A, B and C, removing B gives viewIndex 1 and renumbers C to 1. Items
		// are matched by identity, not by equals.
		int rowIndex = -1;
		int viewIndex = -1;
		int index = 0;
		this.visibleRows.clear();
		for (ItemRow2 row : (Iterable<ItemRow2>) this.rows) {
			final Item2 candidate = (Item2) row.getItem();
			if (candidate == item) {
				rowIndex = index;
				if (candidate.isVisible()) {
					viewIndex = this.visibleRows.size();
				}
			} else if (candidate.isVisible()) {
				row.setIndex(this.visibleRows.size());
				this.visibleRows.add(row);
			}
			index++;
		}

		// When the item is not found, nothing is released or removed, but visibleRows has still
		// been rebuilt with fresh indices.
		if (rowIndex >= 0) {
			((ItemRow2) this.rows.get(rowIndex)).release();
			this.rows.remove(rowIndex);
			// viewIndex is set only when the item was visible, so a hidden item fires no
			// deletion event.
			if (viewIndex >= 0) {
				this.tableModel.fireTableRowsDeleted(viewIndex, viewIndex);
			}
		}
	}

	/**
	 * rowIndex is a position in visibleRows, that is, a view row.
	 */
	protected final Item2 getItemAtRow(int rowIndex) {
		return (Item2) this.getRowAt(rowIndex).getItem();
	}

	protected final int getRowCount() {
		return this.visibleRows.size();
	}

	protected final ItemRow2 getRowAt(int rowIndex) {
		return (ItemRow2) this.visibleRows.get(rowIndex);
	}

	public final void clearItems() {
		if (!this.rows.isEmpty()) {
			for (ItemRow2 row : (Iterable<ItemRow2>) this.rows) {
				row.release();
			}
		}
		this.rows.clear();
		this.visibleRows.clear();
	}

	/**
	 * The new spec's index is its position in columns, which getCellRendererComponent relies on
	 * when it treats the model column as that position.
	 */
	protected final void addColumn(CellRenderer renderer) {
		final int index = this.columns.size();
		this.columns.add(new ColumnSpec(this, renderer, index, this.table));
	}

	protected final int getColumnCount() {
		return this.table.getColumnCount();
	}

	private void installHeaderMenu() {
		final Font currentFont = this.table.getFont();
		final Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);

		// The header popup holds a column-visibility menu, handled by ViewMenuListener, and a sort
		// menu built from the subclass's sort entries.
		final JPopupMenu menu = new JPopupMenu();

		final JMenu viewMenu = new JMenu(Messages.get("table.column.views"));
		viewMenu.setFont(currentFont);
		viewMenu.setBorder(border);
		viewMenu.addMenuListener(new ViewMenuListener(this, viewMenu));

		final JMenu sortMenu = new JMenu(Messages.get("table.column.sort"));
		sortMenu.setFont(currentFont);
		sortMenu.setBorder(border);
		this.addSortMenuItems(sortMenu);

		menu.setFont(currentFont);
		menu.setBorder(border);
		menu.add(viewMenu);
		menu.add(sortMenu);

		JTableHeader header = this.table.getTableHeader();
		header.addMouseListener(new PopupMouseListener(menu));
	}

	private void installActions() {
		final JComponent table = this.table;
		final ActionMap actions = table.getActionMap();
		final InputMap consumed = table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final InputMap selected = table.getInputMap(JComponent.WHEN_FOCUSED);

		final EditorOptions menuSupport = this.createEditor(table, this.panelContext);

		final ToolAction selectAction = new ToolAction("select", this::onSelectAction);
		final ToolAction nextAction = new ToolAction("select.next", this::selectNext);
		final ToolAction prevAction = new ToolAction("select.prev", this::selectPrevious);

		actions.put(selectAction, selectAction);
		actions.put(nextAction, nextAction);
		actions.put(prevAction, prevAction);

		// Enter works while the table has focus. The Alt combinations go in the window-wide input
		// map, so they work from anywhere in the focused window. Each action is used as its own
		// key in the ActionMap.
		selected.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), selectAction);
		consumed.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), selectAction);
		consumed.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), nextAction);
		consumed.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), prevAction);

		final JPopupMenu popupMenu = new JPopupMenu();
		menuSupport.applyFont(table.getFont());
		menuSupport.addToMenu(popupMenu);
		this.table.addMouseListener(new TablePopupListener(this, popupMenu));

		// The scroll pane gets the same popup, so clicking the empty area below the rows opens it
		// as well.
		this.scrollPane.addMouseListener(new PopupMouseListener(popupMenu));
	}

	protected void fillViewMenu(JMenu menu) {
		menu.removeAll();
		for (ColumnSpec column : (Iterable<ColumnSpec>) this.columns) {
			menu.add(column.getMenuItem());
		}
	}

	private void onSelectAction() {
		final Item2 item = this.getSelectedItem();
		if (item != null) {
			this.selectCurrent(item);
		}
	}

	/**
	 * Does nothing by default; subclasses override it to act on Enter or Alt+Enter.
	 */
	protected void selectCurrent(Item2 item) {
		// default action
	}

	protected final void addSortMenuItems(JMenu menu) {
		final List menuItems = this.createSortItems(menu.getFont());
		for (Object menuItem : menuItems) {
			final SortMenuEntry item = (SortMenuEntry) menuItem;
			// A separator goes before every entry that starts a group, including the very first
			// entry when it is flagged.
			if (item.getGroup().isFirst()) {
				menu.addSeparator();
			}
			menu.add(item.getMenuItem());
		}
		menu.addMenuListener(new SortMenuListener(this, menuItems));
	}

	protected abstract ObjectList getItems();

	protected abstract List createSortItems(Font currentFont);

	protected abstract void createColumns(MainFrame options);

	protected abstract void onCellClicked(MouseEvent event, Item2 item, int column);

	protected abstract ItemRow2 createRow(Item2 item, RenderContext context);

	protected abstract EditorOptions createEditor(JComponent table, MainFrame controller);

	/**
	 * Runs after TableState.restore has settled the column model. Each spec is marked visible when
	 * its TableColumn is present, compared by identity, and only those renderers prepare the
	 * freshly reset context.
	 */
	private void updateColumnVisibility() {
		TableColumnModel columnModel = this.table.getColumnModel();
		final int columnCount = columnModel.getColumnCount();

		this.context.reset();
		for (ColumnSpec column : (Iterable<ColumnSpec>) this.columns) {
			TableColumn tc = column.getColumn();
			boolean found = false;
			for (int i = 0; i < columnCount; i++) {
				if (tc == columnModel.getColumn(i)) {
					found = true;
					break;
				}
			}
			column.setVisible(found);
			if (found) {
				column.getRenderer().prepare(this.context);
			}
		}
	}

	/* package */ final void fireRowUpdated(int index) {
		this.tableModel.fireTableRowsUpdated(index, index);
	}

	/* package */ final void rebuildColumnModel() {
		// The replacement model holds only the visible specs, in spec order, so installing it also
		// discards any column order the user set by dragging.
		final TableColumnModel newModel = new DefaultTableColumnModel();
		this.context.reset();
		for (ColumnSpec column : (Iterable<ColumnSpec>) this.columns) {
			if (column.isVisible()) {
				newModel.addColumn(column.getColumn());
				column.getRenderer().prepare(this.context);
			}
		}
		this.table.setColumnModel(newModel);
		this.updateRowHeight();
	}

	/* package */ final void updateRowHeight() {
		// Uses the largest preferred height over all specs, hidden ones included; if every spec
		// reports 0 or less, the current row height stays.
		int rowHeight = 0;
		for (ColumnSpec column : (Iterable<ColumnSpec>) this.columns) {
			final int preferredHeight = column.getRowHeight();
			if (preferredHeight > rowHeight) {
				rowHeight = preferredHeight;
			}
		}
		if (rowHeight > 0) {
			this.table.setRowHeight(rowHeight);
		}
	}

	public final Dimension getPreferredTableSize() {
		return this.table.getPreferredSize();
	}

	final void selectRowAt(Point position) {
		int row = this.table.rowAtPoint(position);
		if (row >= 0) {
			this.table.getSelectionModel().setSelectionInterval(row, row);
		}
	}

	private List getAllColumns() {
		final List result = Lists.create(this.columns.size());
		for (ColumnSpec column : (Iterable<ColumnSpec>) this.columns) {
			result.add(column.getColumn());
		}
		return result;
	}

	/* package */ final void refreshRows() {
		int counted = 0;
		this.visibleRows.clear();
		for (ItemRow2 row : (Iterable<ItemRow2>) this.rows) {
			if (((Item2) row.getItem()).isVisible()) {
				row.setIndex(counted++);
				this.visibleRows.add(row);
			}
		}
		// Reserves height for at least four rows: 2 visible rows give 4, and 12 give 12.
		this.table.setVisibleRowCount(Math.max(counted, 4));
		this.refreshTable();
	}

	@Override
	public void loadState(ConfigElement group) {
		// The full column list, hidden columns included, goes to TableState so hidden columns can
		// also be restored.
		final List columns = this.getAllColumns();
		TableState.restore(this.table, group, columns);
		this.updateColumnVisibility();
	}

	@Override
	public void saveState(ConfigElement options) {
		TableState.save(this.table, options);
	}

	@Override
	public final JComponent getComponent() {
		return this.scrollPane;
	}

	/* package */ final int getColumnSpecCount() {
		return this.columns.size();
	}

	/* package */ final ColumnSpec getColumnSpec(int index) {
		return (ColumnSpec) this.columns.get(index);
	}

	/* package */ final CellRenderer getColumnRenderer(int index) {
		return ((ColumnSpec) this.columns.get(index)).getRenderer();
	}

	/* package */ final Component getCellRendererComponent(JTable source,
			Object value,
			boolean isSelected,
			int rowIndex,
			int columnIndex) {
		// The cell value is the whole row. Mapping the view column to the model column lets a
		// moved column keep its renderer. A renderer's highlight color replaces the selection
		// background when the row is selected and the foreground otherwise; unselected backgrounds
		// come from the table for each row.
		final ItemRow2 row = (ItemRow2) value;
		final int modelIndex = source.convertColumnIndexToModel(columnIndex);
		final CellRenderer renderer = this.getColumnRenderer(modelIndex);
		final JComponent component = renderer.createComponent(row);
		final Color customColor = renderer.getHighlightColor();
		component.setFont(source.getFont());

		if (isSelected) {
			component.setForeground(source.getSelectionForeground());
			component.setBackground(customColor != null ? customColor :
					source.getSelectionBackground());
		} else {
			component.setForeground(customColor != null ? customColor :
					source.getForeground());
			component.setBackground(this.table.getRowBackground(rowIndex));
		}

		return component;
	}

	public final void selectNext() {
		final int rowCount = this.table.getRowCount();
		if (rowCount > 0) {
			int index = this.table.getSelectedRow();
			// Wraps around: with 5 rows, row 4 moves to 0, and with no selection (-1) row 0 is
			// chosen.
			if (index + 1 < rowCount) {
				index = index + 1;
			} else {
				index = 0;
			}
			this.table.getSelectionModel().setSelectionInterval(index, index);
		}
	}

	public final void selectPrevious() {
		final int rowCount = this.table.getRowCount();
		if (rowCount > 0) {
			int index = this.table.getSelectedRow();
			// With no selection or with row 0 selected, the last row is chosen; with 5 rows that
			// is row 4.
			if (index > 0) {
				index = index - 1;
			} else {
				index = rowCount - 1;
			}
			this.table.getSelectionModel().setSelectionInterval(index, index);
		}
	}
}
