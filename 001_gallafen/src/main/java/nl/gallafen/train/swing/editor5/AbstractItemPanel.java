package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.mouse.DoubleClickAdapter;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.PermissionSet;
import nl.gallafen.train.model.RouteEntry;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.combo.BaseComboModel;
import nl.gallafen.train.swing.combo.SideModel;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.Preconditions;
import nl.gallafen.common.config.ConfigElement;

/** Base class for the item table panels of the block and group editors. */
public abstract class AbstractItemPanel extends ChangeAwarePanel {

	/** The key under which the table state is stored. */
	private static final String PERMISSIONS_KEY = "permissions";

	/** The access mode selection group, see also {@link AccessMode}. */
	private final RadioGroup accessGroup = RadioGroup.createHorizontal("", AccessMode.FORBIDDEN, AccessMode.values());

	/** The table model holding the data of the user interface. */
	protected final ItemTableModel3 tableModel;

	/** The table providing a graphical representation for the {@link #tableModel}. */
	protected final SizedTable table;

	/** The combo box controller displays the train items available for selection within the form. */
	protected final BaseComboModel controller;

	/** The items available for selection within the form. */
	private ListSelection items;

	/** The buttons for manipulating the table. */
	private MoveButtons toolbar;

	/** The object of the train data model displayed in the edit form. */
	private RouteEntry selected;

	/**
	 * Creates a new panel dedicated for editing the items held by derived model objects.
	 * @param frame parent for this panel.
	 * @param controller the combo box controller.
	 * @param renderer the renderer used for the type column and the header of the item table.
	 */
	public AbstractItemPanel(final MainFrame frame, final BaseComboModel controller,
			final nl.gallafen.swing.render.LabelRenderer renderer) {
		super(frame);
		this.controller = controller;
		this.tableModel = new ItemTableModel3();
		this.table      = new SizedTable(tableModel);
		buildUi(renderer);
	}

	/**
	 * Creates a result object of the model content.
	 * @param command map holding the items and their direction accessor.
	 * @param forbidden <code>true</code> when this value is forbidden for route selection.
	 * @return the resulting data object.
	 */
	protected abstract PermissionSet buildResult(final ImmutableList command, final boolean forbidden);

	/**
	 * Creates a data model object for the <code>item</code>.
	 * @param item the item object to add.
	 * @return an new row entry for the data model.
	 */
	protected abstract RouteEntry createRow(final RouteItem item);

	/**
	 * Resets the data within the form.
	 */
	public void clear() {
		tableModel.clearAll();
	}

	/**
	 * Enables or disables editing of the table and its buttons.
	 * @param editable <code>true</code> when the entries are editable, <code>false</code> when they must be read-only.
	 */
	public void setEditable(final boolean editable) {
		table.setEnabled(editable);
		toolbar.setEditable(editable);
	}

	/**
	 * Returns the information for associating a model object to routes. If the permission does not allow for selecting
	 * this object, <code>true</code> will be returned. Otherwise, <code>false</code> is returned.
	 * @return the permission flag.
	 */
	private boolean isForbidden() {
		return accessGroup.getSelectedValue() == AccessMode.FORBIDDEN;
	}

	/**
	 * Creates an object for representing the data of this panel.
	 * @return the data object
	 */
	public final PermissionSet collectResult() {
		// Entries are merged per item, so an item listed on several rows ends up as one entry in
		// the result.
		final Map map = MapFactory.newHashMapWithCapacity(tableModel.count());
		// Combine the entries per item.
		tableModel.forEachItem((Consumer<RouteEntry>) item -> {
			final RouteItem value = item.getItem();
			final RouteEntry old = (RouteEntry) map.get(value);
			if (null == old) {
				map.put(value, item);
			}
			else {
				// Only a directed previous side can change: a later BOTH entry replaces it, and a
				// later opposite side falls back to a fresh row from createRow. A previous BOTH
				// entry or a repeat of the same side keeps the first entry.
				final Direction previous = old.getSide();
				final Direction current = item.getSide();
				if (previous.isAdjacent()) {
					if (current.isBoth()) {
						map.put(value, item);
					}
					else {
						if (current.isOpposite(previous)) {
							map.put(value, createRow(value));
						}
					}
				}
			}
		});
		// An empty table always yields a forbidden result, whatever access mode is selected.
		final boolean forbidden = map.isEmpty() || isForbidden();
		return buildResult(ImmutableList.ofValues(map), forbidden);
	}

	/**
	 * Initializes the data of this panel from the data model object specified by <code>value</code>.
	 * @param value the value from the model object
	 */
	public final void applyResult(final PermissionSet value) {
		// Any permission set that is not forbidden is shown as EXCLUSIVE, since there are only two
		// modes.
		accessGroup.setSelectedValue(value.isForbidden() ? AccessMode.FORBIDDEN : AccessMode.EXCLUSIVE);
		// Entries are added to the current rows, so call clear first when the panel should show
		// only this value.
		tableModel.addAll(value.getEntries());
	}

	/**
	 * Initializes the component instances of this panel.
	 * @param renderer the renderer used for the type column and the header of the item table.
	 */
	private void buildUi(final nl.gallafen.swing.render.LabelRenderer renderer) {
		final Border border = BorderFactory.createEmptyBorder(4, 8, 4, 8);
		final SideModel sideModel = SideModel.create("block.side");
		final Font font = LayoutUtils.getSmallFont(table);
		
		tableModel.add(new TypeColumn3(this, "item.type", renderer));
		tableModel.add(new NameColumn6(this, "item.name"));
		tableModel.add(new DescriptionColumn3(this, "item.description"));
		tableModel.add(new DirectionColumn(this, "group.direction"));
		table.setFont(font);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.getSelectionModel().addListSelectionListener(new SelectionListener3(this));
		// Column indices follow the order the columns were added above: 0 is the type column, 3
		// the direction column.
		table.fitColumn(0);
		table.fitColumnToClass(3, Direction.class);
		table.setHeaderRenderer(renderer);
		// Direction cells of class Direction are edited with the side combo editor. The value
		// class comes from DirectionColumn.getValueClass.
		table.setDefaultEditor(Direction.class, sideModel.getCellEditor());
		table.setViewportRowCount(8);
		// A double click on the header sorts all rows; a single click does nothing.
		table.getTableHeader().addMouseListener(new DoubleClickAdapter((Consumer<MouseEvent>) this::sortRows));
		// Now create user interface components.
		toolbar = new ToolbarActions(this);
		toolbar.build();
		// Initialize change listeners...
		final ChangeListener listener = getChangeListener();
		accessGroup.addChangeListener(listener);
		tableModel.setChangeListener(listener);
		// The combo selection only updates the selected row while isListening holds. This keeps
		// select from feeding its own combo updates back into the table.
		controller.addListener((e) -> {
			if (isListening()) {
				syncSelection();
			}
		});
		final LayoutBuilder builder = LayoutBuilder.createHorizontal(null);
		builder.addGlue();
		builder.add(controller.getLabel());
		builder.add(controller.getCombo());
		// Create a panel holding the table and buttons
		final JPanel wrapper = new JPanel(new BorderLayout());
		wrapper.setBorder(border);
		wrapper.add(new JScrollPane(table), BorderLayout.CENTER);
		wrapper.add(toolbar.getPanel(), BorderLayout.EAST);
		// Add the parts to the content panel of the parent class.
		final JPanel panel = getContentPanel();
		panel.add(accessGroup.getInputComponent(), BorderLayout.NORTH);
		panel.add(wrapper, BorderLayout.CENTER);
		panel.add(builder.getPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Sets the available data model items of this panel.
	 * @param value the set of selectable items.
	 */
	public void setItems(final ListSelection value) {
		items = value;
		controller.setModel(value);
	}

	/**
	 * Determines the object to add to the table at the <code>index</code> of the table model. When a row exists at
	 * <code>index</code>, the selectable item before the item of that row is used. Otherwise the selectable item after
	 * the item of the preceding row is used. If there doesn't appear to be any, the first selectable object will be
	 * used instead. If there are no selectable items at all, the item selected in the controller is returned.
	 * @param index the row index in the table model to select an object for.
	 * @return a selectable train data model object.
	 */
	private RouteItem findCandidate(final int index) {
		final int size = items.getSize();
		// With no selectable items or a negative index, the combo's current item is used, which
		// may be null.
		if (size <= 0 || index < 0) {
			return (RouteItem) controller.getSelected();
		}
		// Prefer the item listed just before the item of the row at index. This does not apply
		// when that item is first (value 0) or not found (-1).
		if (index < tableModel.countRows()) {
			final String blockName = ((RouteEntry) tableModel.getRow(index)).getItem().getName();
			final int value = items.indexOf(blockName);
			if (value > 0) {
				return (RouteItem) items.getItem(value - 1);
			}
		}
		// Otherwise take the item after the preceding row's item. An unknown or last item falls
		// back to the first item. Example: a preceding item at list index 2 gives index 3 if size
		// is more than 3.
		if (index > 0) {
			final String blockName = ((RouteEntry) tableModel.getRow(index - 1)).getItem().getName();
			final int value = items.indexOf(blockName);
			if (value < 0) {
				return (RouteItem) items.getItem(0);
			}
			else if (value + 1 < size) {
				return (RouteItem) items.getItem(value + 1);
			}
		}
		return (RouteItem) items.getItem(0);
	}

	/**
	 * Selects the train data model object held by the row instance specified by <code>row</code> in the controller. If
	 * <code>null</code> is specified for <code>row</code>, the selection of the controller will be cleared.
	 * @param row the table model row holding the train data model object value to select.
	 */
	private void select(final RouteEntry row) {
		// The begin and end update calls bracket the combo changes so that they are not reported
		// as edits of the selected row.
		beginUpdate();
		if (null != row) {
			controller.setSelected(row.getItem());
			controller.setEnabled(true);
		}
		else {
			controller.clearSelection();
			controller.setEnabled(false);
		}
		endUpdate();
		// The selected entry is assigned after endUpdate, so syncSelection still sees the previous
		// row during the update.
		selected = row;
	}

	/**
	 * Called when the user selected an row within the table model.
	 */
	void onSelectionChanged() {
		final int index = table.getSelectedRow();
		// Guards against a stale view index after rows were removed.
		if (index >= 0 && index < tableModel.countRows()) {
			select((RouteEntry) tableModel.getRow(index));
			toolbar.setSelected(true);
		}
		else {
			select((RouteEntry) null);
			toolbar.setSelected(false);
		}
	}

	/**
	 * Invoked when the user clicked the header of the table to sort the train data model items in the table.
	 * @param e contains the mouse click information.
	 */
	private void sortRows(final MouseEvent e) {
		tableModel.sort((Comparator<RouteEntry>) RouteEntry::compare);
	}

	/**
	 * Moves the row at the currently selected index of the table model one position down.
	 */
	final void moveDown() {
		final int oldIndex = table.getSelectedRow();
		final int newIndex = oldIndex + 1;
		// The last row cannot move down; no selection (-1) is ignored.
		if (oldIndex >= 0 && newIndex < tableModel.getRowCount()) {
			tableModel.move(oldIndex, newIndex);
			table.selectRow(newIndex);
		}
	}

	/**
	 * Moves the training data model object of the currently selected row to the index one position up.
	 */
	final void moveUp() {
		final int oldIndex = table.getSelectedRow();
		final int newIndex = oldIndex - 1;
		// Row 0 cannot move up, and no selection (-1) is also excluded.
		if (oldIndex > 0) {
			tableModel.move(oldIndex, newIndex);
			table.selectRow(newIndex);
		}
	}

	/**
	 * Adds an table row holding a default factory train data model object to the end of the model.
	 */
	final void addItem() {
		// The new row's index equals the current row count, because the row is appended at the
		// end.
		final int row = tableModel.countRows();
		final RouteItem selected = findCandidate(row);
		if (null != selected) {
			tableModel.addRow(createRow(selected));
			table.selectRow(row);
			notifyChanged();
		}
	}

	/**
	 * Inserts a new row at the currently selected row. If the selection is not valid, no row will be inserted.
	 */
	final void insertItem() {
		final int row = table.getSelectedRow();
		if (row >= 0) {
			final RouteItem candidate = findCandidate(row);
			if (null != candidate) {
				tableModel.insertRow(row, createRow(candidate));
				table.selectRow(row);
				notifyChanged();
			}
		}
	}

	/**
	 * Erases the row at the current selection. If the selection is invalid, no row will be deleted.
	 */
	final void removeItem() {
		final int index = table.getSelectedRow();
		if (index >= 0) {
			tableModel.removeAt(index);
			// After removal, select the same index, or the previous index if the last row was
			// removed. An empty table leaves nothing selected.
			final int numRows = table.getRowCount();
			if (numRows > 0) {
				final int next = (index < numRows) ? index : index - 1;
				table.selectRow(next);
			}
			notifyChanged();
		}
	}

	/**
	 * Replaces the item of the selected row by the item selected in the controller.
	 */
	final void syncSelection() {
		if (null != selected) {
			final RouteItem item = (RouteItem) controller.getSelected();
			// Compared by identity, so only a different item object replaces the row.
			if (selected.getItem() != item) {
				updateRow(selected.withItem(item));
			}
		}
	}

	/**
	 * Replaces the entry of the currently selected row by <code>row</code>. The table is only changed when a row is
	 * selected.
	 * @param row the new entry for the selected row.
	 */
	private void updateRow(final RouteEntry row) {
		// Identity check: withItem returning the same entry means no change is recorded.
		if (this.selected != row) {
			final int index = table.getSelectedRow();
			if (index >= 0) {
				tableModel.updateRow(index, row);
			}
			this.selected = row;
			notifyChanged();
		}
	}

	@Override
	public void loadState(final ConfigElement node) {
		if (null != node) {
			// A missing child is not created on load, so the data passed to ViewState may be null.
			ViewState.restoreColumnWidths(table, node.getChild(PERMISSIONS_KEY, false));
		}
	}

	@Override
	public void saveState(final ConfigElement node) {
		Preconditions.checkNotNull(node, "node");
		// Saving creates the child node if it is absent.
		ViewState.saveColumns(table, node.getChild(PERMISSIONS_KEY, true));
	}
}
