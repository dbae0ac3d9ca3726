/*
 * Shows an ObjectTableModel in a SizedTable, which initTable sets up with single-row selection, a
 * small font and automatic column resizing. initTable also adds a HeaderSortListener to the
 * header, which calls sortByColumn on a double click. Sorting uses the clicked column's comparator
 * and reselects the item that was selected before. Column widths are saved and restored under the
 * state key given to the constructor.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.ObjectTableModel;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;

/**
 * Panel to show item settings in a table.
 */
public abstract class ItemTablePanel5 extends ChangeAwarePanel {
	protected final SizedTable table;
	protected final ObjectTableModel model;
	private final String stateKey;

	public ItemTablePanel5(MainFrame frame, ObjectTableModel model, String stateKey) {
		super(frame);
		this.model = model;
		// The table is built over the same model object the panel keeps, so model changes appear
		// in it.
		this.table = new SizedTable(model);
		this.stateKey = stateKey;
	}

	public void reload() {
		model.clearAll();
	}

	/**
	 * Initialize the table.
	 */
	protected void initTable() {
		final Font font = LayoutUtils.getSmallFont(table);

		table.setFont(font);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new HeaderSortListener(this));
	}

	/**
	 * Enable or disable the table.
	 * 
	 * @param value Set enabled when true.
	 */
	public void setTableEnabled(boolean value) {
		table.setEnabled(value);
	}

	/**
	 * Add a new item to the list.
	 */
	protected void addItem() {
		model.add(getChangeListener());
	}

	/**
	 * Get the selected item on the list.
	 * 
	 * @return The selected item or null.
	 */
	public Object getSelectedItem() {
		final int selectedRow = table.getSelectedRow();
		// A row index below zero means nothing is selected, which gives null.
		return selectedRow < 0 ? null : model.getRow(selectedRow);
	}

	/**
	 * Select an item in the list.
	 * 
	 * @param item The item to select.
	 */
	public void selectItem(Object item) {
		final int index = model.indexOf(item);

		table.selectRow(index);
	}

	final void sortByColumn(int x) {
		final TableColumnModel columns = table.getColumnModel();
		// The click's x coordinate is mapped to a view column and then to a model column, because
		// columns can be in a different order on screen. A negative model index means the click
		// hit no column, and a column without a comparator is not sorted.
		final int column = columns.getColumnIndexAtX(x);
		final int modelColumn = table.convertColumnIndexToModel(column);

		if (modelColumn >= 0) {
			final Column tableColumn = model.getColumn(modelColumn);
			final Comparator comparator = tableColumn.getComparator();

			if (comparator != null) {
				sortModel(comparator);
			}
		}
	}

	private void sortModel(Comparator comparator) {
		// The selected item is remembered as an object before sorting and reselected afterwards,
		// because sorting can move it to a different row index.
		final Object selected = getSelectedItem();

		model.sort(comparator);

		if (selected != null) {
			selectItem(selected);
		}
	}

	/*
	 * State management implementation.
	 */
	@Override
	public void loadState(ConfigElement configuration) {
		// A null configuration leaves the current widths. Otherwise the child under stateKey is
		// read without being created.
		if (configuration != null) {
			ViewState.restoreColumnWidths(table, configuration.getChild(stateKey, false));
		}
	}

	@Override
	public void saveState(ConfigElement configuration) {
		// Saving requires a configuration and creates the child node when it is missing.
		Preconditions.checkNotNull(configuration, "node");
		ViewState.saveColumns(table, configuration.getChild(stateKey, true));
	}
}
