package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.popup.PopupTriggerListener;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.ItemConfiguration;
import nl.gallafen.train.model.ItemStatus;
import nl.gallafen.train.swing.renderer.HeaderRenderer;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel showing a list of configuration items to edit.
 */
public final class ItemListPanel3 extends FormPanelBase implements Configurable {
	private static final String CONFIG_KEY = "configuration";

	static final Icon rightIcon = ResourceIcon.create("right", IconSize.NORMAL);
	static final Icon errorIcon = ResourceIcon.create("error", IconSize.NORMAL);
	private final ItemTableModel7 model;
	private final SizedTable table;
	private ItemRow selectedItem;

	/**
	 * The model is created before the table because buildTable installs it and derives the columns
	 * from it.
	 */
	public ItemListPanel3() {
		model = new ItemTableModel7(this);
		table = new SizedTable();
		buildTable();
		buildActions();
	}

	private void buildTable() {
		final ValueEditor2 editor = new ValueEditor2();
		table.setSurrendersFocusOnKeystroke(true);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(true);
		// Automatic column creation is turned off, so columns are built once from the model below
		// and are not rebuilt later.
		table.setAutoCreateColumnsFromModel(false);
		table.setModel(model);
		table.createDefaultColumnsFromModel();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setHeaderRenderer(new HeaderRenderer());
		table.setColumnRenderer(new NumberRenderer());
		// Two renderers are set; each one reports its own column class, Integer for the number and
		// ItemRow for the value.
		table.setColumnRenderer(new ValueRenderer(this));
		table.setDefaultEditor(ItemRow.class, new ValueEditor2());
		// The row height comes from the editor's text field, so a cell in edit mode fits its row.
		table.setRowHeight(editor.getTextColumns());

		// The sample text sizes column 0 to its widest expected value, a four-digit number plus
		// the changed marker.
		table.fitColumnToValue(0, "1024*");
		table.fitColumnWithBounds(1, 120, 400);

		getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void buildActions() {
		final NamedAction deleteAction = new RunnableAction("edit.delete", "trash", this::deleteSelected);
		final InputMap inputMap = table.getInputMap(JComponent.WHEN_FOCUSED);

		NamedAction.bindAction(table.getActionMap(), deleteAction);
		NamedAction.bindAccelerator(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteAction);
		// Backspace is bound to the same delete action as Delete, so either key clears the
		// selected values.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), deleteAction);

		final JPopupMenu menu = new JPopupMenu();
		menu.add(deleteAction);
		table.addMouseListener(new PopupTriggerListener(menu));
	}

	public void clearContent() {
	}

	/** The listener is also passed to the table model. */
	@Override
	public void addChangeListener(ChangeListener listener) {
		super.addChangeListener(listener);
		model.setChangeListener(listener);
	}

	/** Set the enabled state. */
	public void setEnabled(boolean z) {
		setPanelEnabled(z);
		table.setEnabled(z);
	}

	/** Set the visibility state. */
	public void setVisible(boolean z) {
		setPanelVisible(z);
		table.setVisible(z);
	}

	public boolean isDirty() {
		return model.isDirty();
	}

	/**
	 * Get the number of the selected item.
	 * 
	 * @return The selected number or -1.
	 */
	public int getSelectedNumber() {
		return selectedItem != null ? selectedItem.getNumber() : -1;
	}

	final ItemRow getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Set the number of the selected item.
	 * 
	 * @param item The number of the item.
	 */
	public void setSelectedIndex(int item) {
		final ItemRow newItem = item < 0 ? null : model.findByNumber(item);

		// Both the old and the new row repaint their value cell, column 1, so the selection icon
		// moves between them.
		if (selectedItem != newItem) {
			if (selectedItem != null) {
				final int index = selectedItem.getIndex();
				model.fireTableCellUpdated(index, 1);
			}

			selectedItem = newItem;

			if (newItem != null) {
				final int index = newItem.getIndex();
				model.fireTableCellUpdated(index, 1);
			}
		}
	}

	public ImmutableList getSelectedItems() {
		final int[] rows = table.selectedRowIndices();
		return ImmutableList.generate(rows.length, i -> model.getItem(rows[i]).getEditedItem());
	}

	/**
	 * Set the value of an item.
	 * 
	 * @param item  The item number
	 * @param value The item value.
	 * @return True when the number and value are not negative, false otherwise.
	 */
	public boolean updateValue(int item, int value) {
		if (item < 0 || value < 0) {
			return false;
		}

		model.updateValueByNumber(item, value);
		return true;
	}

	/**
	 * Set the status of an item.
	 * 
	 * @param item   The item number.
	 * @param status The new status value.
	 */
	public void updateStatus(int item, ItemStatus status) {
		model.updateStatus(item, status);
	}

	/**
	 * Clear the values of all items.
	 */
	public void refresh() {
		model.applyChanges();
	}

	/**
	 * Clear the values of the selected rows.
	 */
	void deleteSelected() {
		final int[] rows = table.getSelectedRows();

		model.applyRows(rows);
	}

	/**
	 * Get the new item configuration.
	 * 
	 * @return The configuration created from the modifications.
	 */
	public ItemConfiguration applyConfiguration() {
		// Any open cell editor is stopped first, so its pending edit is committed into the
		// configuration built next.
		if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
			table.removeEditor();
		}
		return model.buildConfiguration();
	}

	/**
	 * @return The item configuration with the current modifications, without applying them.
	 */
	public ItemConfiguration getEditedConfiguration() {
		// This only snapshots the edited values; the rows and the dirty flag stay unchanged.
		table.removeEditor();
		return model.getOriginalConfiguration();
	}

	public void setItems(ItemConfiguration configuration) {
		model.setConfiguration(configuration);
	}

	@Override
	public void loadState(ConfigElement configuration) {
		// A null node is ignored on load, while saving requires a node and creates the child if it
		// is missing.
		if (configuration != null) {
			ViewState.restoreColumnWidths(table, configuration.getChild(CONFIG_KEY, false));
		}
	}

	@Override
	public void saveState(ConfigElement configuration) {
		Preconditions.checkNotNull(configuration, "node");
		ViewState.saveColumns(table, configuration.getChild(CONFIG_KEY, true));
	}
}
