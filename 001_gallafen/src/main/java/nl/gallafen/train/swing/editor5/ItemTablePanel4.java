/*
 * Shows an ItemTableModel6 in a scrollable SizedTable and reloads it from an ItemListModel source.
 * The active flag and the optional extra column go both to the model and to initColumns, and the
 * two must agree on column order. Selection calls pass through to the model, and column widths are
 * stored under a child config node named by key.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataListener;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * <p>
 * Een <tt><b>ItemTablePanel4</b></tt> is een {@link FormPanelBase} gebruikt
 * voor het bekijken of editen van een {@link ItemTableModel6}.
 * </p>
 * 
 */
public class ItemTablePanel4 extends FormPanelBase implements Configurable {
	public void initColumns(boolean active, ItemColumn column) {
		table.setFont(LayoutUtils.getSmallFont(table));

		table.setSurrendersFocusOnKeystroke(true);

		// We krijgen alleen lijnen tussen de kolommen.
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);

		// Columns are built once from the model, and auto-creation is then switched off, so the
		// column objects and the widths fitted below are not rebuilt from the model later.
		table.setAutoCreateColumnsFromModel(false);
		table.createDefaultColumnsFromModel();

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

		// Tunen van de kolom breedte.
		int colIdx = 0;
		// colIdx follows the model's column order: the select column first, then the active and
		// extra columns only when present. The table must therefore get the same flags as the
		// model.
		table.fitColumn(colIdx++);
		if (active)
			table.fitColumn(colIdx++);
		if (column != null)
			table.fitColumn(colIdx++);

		getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setFilter(Renderer spec) {
		table.setColumnRenderer(spec);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		model.setChangeListener(listener);
	}

	public void setSource(ItemListModel list) {
		// Setting the same list again does nothing. Otherwise the listener leaves the old list
		// before joining the new one, so only one list drives reloads. With null the model keeps
		// its current rows.
		if (source != list) {
			if (source != null)
				source.removeListDataListener(this.listener);
			source = list;
			if (list != null)
				list.addListDataListener(this.listener);
			onItemsChanged();
		}
	}

	void onItemsChanged() {
		if (source != null)
			model.setItems(source.asReadOnly());
	}

	public void clearSelection() {
		model.deselectAll();
	}

	public void setTableEnabled(boolean value) {
		table.setEnabled(value);
	}

	public CircularArrayDeque getSelection() {
		return model.getSelectedItems();
	}

	public void setSelection(ImmutableList selected) {
		model.selectItems(selected);
	}

	@Override
	public void loadState(ConfigElement node) {
		if (node != null) {
			ViewState.restoreColumnWidths(table, node.getChild(key, false));
		}
	}

	@Override
	public void saveState(ConfigElement node) {
		Preconditions.checkNotNull(node, "node");
		ViewState.saveColumns(table, node.getChild(key, true));
	}

	public ItemTablePanel4(String key, boolean active, ItemColumn column) {
		this.key = key;
		this.model = new ItemTableModel6(active, column);
		this.table = new SizedTable(model);
		listener = new ItemListListener(this);
		initColumns(active, column);
	}

	private final String key;
	private ItemListModel source;
	private final ListDataListener listener;

	private final ItemTableModel6 model;
	private final SizedTable table;
}
