package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.DisplayContext;
import nl.gallafen.train.swing.TrainControlFrame;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.column.Column;
import nl.gallafen.train.swing.editor.ObjectEditor;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * Base of the item tables: one row per item, drawn by the columns the subclass adds, kept in the
 * chosen sort order. Subclasses call setupTable before the items are set.
 */
public abstract class AbstractTrainTablePanel implements ObjectEditor {

	private final TrainController app;

	private final Class rowClass;

	private final List columns = ListFactory.createList();

	private final List rows = ListFactory.createList();

	private final JTable table = new JTable();

	private final JScrollPane scrollPane = new JScrollPane(table);

	private final SpeedSample sample = new SpeedSample();

	private EntryTableModel model;

	private StyleTarget editor;

	private List sortOptions = Collections.EMPTY_LIST;

	private SpeedOption sortOrder;

	protected AbstractTrainTablePanel(TrainController app, Class rowClass, SpeedOption sortOrder) {
		this.app = app;
		this.rowClass = rowClass;
		this.sortOrder = sortOrder;
	}

	protected abstract void createColumns(DisplayContext context);

	/**
	 * The sort options offered in the popup menu, as RadioMenuOption entries.
	 */
	protected abstract List getColumns(Font normal);

	protected abstract StyleTarget createEditorFor(JComponent parent, DecimalUnitFormatter displayUnit);

	protected abstract Throttle createItemEditor(Configurable2 item, SpeedSample sample);

	protected abstract void onItemClick(MouseEvent e, Configurable2 item, int row);

	protected abstract void editItem(Configurable2 item);

	/**
	 * Builds the columns, the model and the popup menu of the table.
	 */
	protected void setupTable() {
		createColumns(app);
		model = new EntryTableModel(this, rowClass);
		table.setModel(model);
		table.setDefaultRenderer(rowClass, new EntryCellRenderer(this));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.addMouseListener(new EntryClickListener(this));

		final Font font = table.getFont();
		final JPopupMenu menu = new JPopupMenu();
		editor = createEditorFor(table, app.getSpeedFormatter());
		editor.setFont(font);
		editor.setPopupMenu(menu);

		final JMenu sortMenu = new JMenu();
		Localizer.applyTo(sortMenu, "sorting"); //$NON-NLS-1$
		sortMenu.setFont(font);
		sortOptions = getColumns(font);
		for (Iterator it = sortOptions.iterator(); it.hasNext();) {
			final RadioMenuOption option = (RadioMenuOption) it.next();
			sortMenu.add(option.getMenuItem());
		}
		menu.addSeparator();
		menu.add(sortMenu);
		table.addMouseListener(new PopupTriggerListener(menu));
		updateSortOptions();
	}

	public JComponent getComponent() {
		return scrollPane;
	}

	protected JComponent getTableComponent() {
		return table;
	}

	protected TrainControlFrame getProvider() {
		return app.getFrame();
	}

	public void addColumn(Column column) {
		columns.add(column);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public Column getColumnAt(int index) {
		return (Column) columns.get(index);
	}

	/**
	 * The column shown at the given view index of the table.
	 */
	public Column getRendererAt(int index) {
		return getColumnAt(table.convertColumnIndexToModel(index));
	}

	public int getVisibleCount() {
		return rows.size();
	}

	public Throttle getRowObject(int row) {
		return (Throttle) rows.get(row);
	}

	public SpeedOption getSortOrder() {
		return sortOrder;
	}

	/**
	 * Sorts the rows by the given order; setting the current order again sorts again.
	 */
	public void setSortOrder(SpeedOption order) {
		this.sortOrder = order;
		sortRows();
		updateSortOptions();
	}

	public void setItems(Collection items) {
		final Configurable2 selected = getSelectedItem();
		clearRows();
		for (Iterator it = items.iterator(); it.hasNext();) {
			rows.add(createItemEditor((Configurable2) it.next(), sample));
		}
		sortRows();
		selectItem(selected);
	}

	/**
	 * Adds the item, or updates its row when it is shown already.
	 */
	public void addItem(Configurable2 item) {
		if (indexOf(item) < 0) {
			rows.add(createItemEditor(item, sample));
		}
		final Configurable2 selected = getSelectedItem();
		sortRows();
		selectItem(selected);
	}

	public void removeItem(Configurable2 item) {
		final int index = indexOf(item);
		if (index >= 0) {
			final Throttle row = (Throttle) rows.remove(index);
			row.clear();
			fireChanged();
		}
	}

	public Configurable2 getSelectedItem() {
		final int row = table.getSelectedRow();
		return row < 0 || row >= rows.size() ? null : (Configurable2) getRowObject(row).getItem();
	}

	public void selectItem(Configurable2 item) {
		final int index = indexOf(item);
		if (index >= 0) {
			table.getSelectionModel().setSelectionInterval(index, index);
		} else {
			table.clearSelection();
		}
	}

	/**
	 * Repaints all rows, for changes that affect more than one row.
	 */
	public void refreshRows() {
		if (model != null) {
			model.fireTableRowsUpdated(0, rows.size() - 1);
		}
	}

	/**
	 * Repaints the row of the given row object.
	 */
	public void updateRow(Throttle row) {
		final int index = rows.indexOf(row);
		if (index >= 0 && model != null) {
			model.fireTableRowsUpdated(index, index);
		}
	}

	public void refresh() {
		refreshRows();
	}

	public void dispose() {
		clearRows();
	}

	@Override
	public void loadState(ConfigElement node) {
		if (node != null) {
			ViewState.restoreColumnWidths(table, node);
		}
	}

	@Override
	public void saveState(ConfigElement node) {
		ViewState.saveColumns(table, node);
	}

	void onClick(MouseEvent e) {
		final int row = table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			onItemClick(e, (Configurable2) getRowObject(row).getItem(), row);
		}
	}

	private int indexOf(Configurable2 item) {
		for (int i = 0; i < rows.size(); i++) {
			if (getRowObject(i).getItem() == item) {
				return i;
			}
		}
		return -1;
	}

	private void clearRows() {
		for (Iterator it = rows.iterator(); it.hasNext();) {
			((Throttle) it.next()).clear();
		}
		rows.clear();
		fireChanged();
	}

	private void sortRows() {
		if (sortOrder != null && sortOrder.isActive()) {
			Collections.sort(rows, new RowOrderComparator(sortOrder));
		}
		fireChanged();
	}

	private void fireChanged() {
		if (model != null) {
			model.fireTableDataChanged();
		}
	}

	private void updateSortOptions() {
		for (Iterator it = sortOptions.iterator(); it.hasNext();) {
			((RadioMenuOption) it.next()).updateSelection(sortOrder);
		}
	}
}
