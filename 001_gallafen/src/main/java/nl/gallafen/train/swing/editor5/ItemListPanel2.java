package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.label2.FormattedRenderer;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.Column;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PositionEntry;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.EmptyArrays;
import nl.gallafen.util.SetFactory;
import nl.gallafen.common.config.ConfigElement;

/**
 * Panel editing a list of positioned items in a table.
 */
public abstract class ItemListPanel2 extends FormPanelBase {

	/**
	 * Orders entries by their float value in ascending order. Float.compare puts NaN last and -0
	 * before 0.
	 */
	private static Comparator BY_VALUE = (Comparator<PositionEntry>) (position1, position2) -> 
	Float.compare(position1.getValue(), position2.getValue());
	
	protected static final String ARROW_RIGHT = " \u2192";
	protected static final String ARROW_LEFT = " \u2190";
	protected static final int ROW_HEIGHT = 90;

	private final Class itemClass;
	
	private final String title;

	private final ListSelection selection;

	private final ResetAction2 model;

	/**
	 * the scroller of the panel.
	 */
	private final JScrollPane scrollPane;

	protected final SizedTable table;

	/**
	 * Editor buttons.
	 */
	private final EditButtons buttons;

	/**
	 * The value edit field.
	 */
	private final SpinnerField valueEditor;

	/**
	 * The float value renderer.
	 */
	private final FormattedRenderer valueModel;
	/**
	 * Value of this panel.
	 */
	private float value;

	public ItemListPanel2(EnumFormatter renderer, Class itemClass, String title, ListSelection values,
			boolean editable) {
		this.itemClass = itemClass;
		this.title = title;
		//
		this.valueEditor = SpinnerField.create(-100f, 10000f, 1f, 0, renderer);
		//
		this.valueModel = new FormattedRenderer(renderer, Float.class);
		//
		this.selection = values;
		this.model = new ResetAction2(this);
		this.table = new SizedTable(this.model);
		this.scrollPane = new JScrollPane(this.table);
		this.buttons = new ItemListButtons(this, editable);
	}

	protected void buildUi() {
		this.table.setHeaderRenderer(this.valueModel);		
		this.table.setDefaultEditor(Float.class, this.valueEditor.getEditor());
		// Set selection model
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Show eight rows
		this.table.setViewportRowCount(8);
		this.table.getSelectionModel().addListSelectionListener(this::onSelectionChanged);
		this.table.getTableHeader().addMouseListener(new DoubleClickListener3(this));
		//
		this.buttons.build();
		//
		JPanel panel = this.getPanel();
		panel.add(this.scrollPane, BorderLayout.CENTER);
		panel.add(this.buttons.getPanel(), BorderLayout.EAST);
	}

	private void onSelectionChanged(ListSelectionEvent event) {
		// Button states are updated only after the selection gesture has finished.
		if(!event.getValueIsAdjusting()) {
			this.buttons.setSelected(this.table.getSelectedRow() >= 0);
		}
	}

	/**
	 * Removes all values from the model.
	 */
	protected final void clearModel() {
		this.model.clear();
	}

	/**
	 * Returns the number of items in the model.
	 * 
	 * @return the model size.
	 */
	protected final int getItemCount() {
		return this.model.count();
	}

	/**
	 * Returns the item of this position.
	 * 
	 * @param index
	 *            the position of the item.
	 * @return the item at this position.
	 */
	protected PositionEntry getItem(int index) {
		return (PositionEntry) this.model.get(index);
	}

	/**
	 * Updates the model with a new position.
	 * 
	 * @param index
	 *            the position of the item.
	 * @param item
	 *            the item to set.
	 */
	protected final void setItem(int index, PositionEntry item) {
		this.model.replace(index, item);
	}

	/**
	 * Adds a column field.
	 * 
	 * @param column
	 *            column action of this model.
	 */
	protected final void addColumn(Column column) {
		this.model.addColumn(column);
	}

	/**
	 * Adds a column for the item class.
	 * 
	 * @param title
	 *            the name of the field.
	 */
	protected final void addTypedAction(String title) {
		this.addColumn(new ClassColumn(this, title, this.itemClass));
	}

	/**
	 * Adds a column with the given title.
	 * 
	 * @param title
	 *            the name of the field.
	 */
	protected final void addNamedAction(String title) {
		this.addColumn( new FloatColumn(this, title));
	}

	/**
	 * Adds a column with the given title.
	 * 
	 * @param title
	 *            the name of the field.
	 */
	protected final void addLabelAction(String title) {
		this.addColumn(new FloatValueColumn(this, title));
	}

	/**
	 * Adds a column with the given title.
	 * 
	 * @param title
	 *            the name of the field.
	 */
	protected final void addTextAction(String title) {
		this.addColumn(new RemainingColumn(this, title));
	}
	
	/**
	 * Adds a column with the given title.
	 * @param title
	 *            the name of the field.
	 */
	protected final void addStringAction(String title) {
		this.addColumn(new TotalRemainingColumn(this, title));
	}

	/**
	 * Returns the value of this panel.
	 * 
	 * @return the value of this panel.
	 */
	public final float getValue() {
		return this.value;
	}

	/**
	 * Sets a new value of this panel.
	 * 
	 * @param x
	 *            the value of this panel.
	 */
	public final void setValue(float x) {
		// Tables are redrawn only when the value actually changes. setValueAndItems sets it
		// without a redraw.
		if (this.value != x) {
			this.value = x;
			//
			this.model.fireTableDataChanged();
		}
	}

	/**
	 * Resets the value and clears the model.
	 */
	public void reset() {
		this.value = 0;
		this.model.clearAll();
		//
		this.updateSelection();
	}

	/**
	 * Updates the enabled state of the sub components.
	 * 
	 * @param st
	 *            {@code true} when enabled, {@code false} otherwise.
	 */
	public void setEnabledState(boolean st) {
		this.table.setEnabled(st);
		this.buttons.setEditable(st);
	}

	/**
	 * Returns the list selection of this panel.
	 * 
	 * @return the list selection of this panel.
	 */
	public final ListSelection getSelection() {
		return this.selection;
	}

	/**
	 * Adds a new change listener.
	 * 
	 * @param listener
	 *            the listener to add.
	 */
	@Override
	public final void addChangeListener(ChangeListener listener) {
		this.model.addChangeListener(listener);
	}

	/**
	 * Sorts the items of this panel.
	 */
	public void sortItems() {
		this.model.sort(BY_VALUE);
	}
	
	/**
	 * Moves the value in the model up.
	 */
	protected void moveUp() {
		int index = this.table.getSelectedRow();
		// Verify insertion point exists
		if (index > 0) {
			this.model.move(index, index - 1);
			this.table.selectRow(index - 1);
		}
	}

	/**
	 * Moves the value in the model down.
	 */
	protected void moveDown() {
		int index = this.table.getSelectedRow();
		// Verify insertion point exists
		if (index >= 0 && index + 1 < this.model.getRowCount()) {
			this.model.move(index, index + 1);
			this.table.selectRow(index + 1);
		}
	}

	/**
	 * Removes the selected item from the model.
	 */
	protected void removeSelected() {
		int row = this.table.getSelectedRow();
		// Verify row exists
		if (row >= 0) {
			this.model.removeAt(row);
			// Update selection when row is currently last row
			if (row < this.model.getRowCount()) {
				this.table.selectRow(row);
			} else if (row > 0) {
				//
				this.table.selectRow(row - 1);
			}
		}
	}

	/**
	 * Inserts a new item at the selected row, or appends one when no row is selected.
	 */
	protected void insertItem() {
		int row = this.table.getSelectedRow();
		// Verify current row
		if (row < 0) {
			this.insertAt(this.model.getRowCount());
		} else {
			this.insertAt(row);
		}
	}

	/**
	 * Appends a new panel item at the bottom the model.
	 */
	protected void appendItem() {
		this.insertAt(this.model.getRowCount());
	}

	/**
	 * Inserts a new item at a specified position.
	 * 
	 * @param index
	 *            the index for insertion.
	 */
	private void insertAt(int index) {
		float last = 0;
		int row = index;
		// The search walks up from the row above the insertion point to the nearest entry that has
		// an item. Its defaultValue becomes the new entry's value. If no such entry is found the
		// value is 0.
		while (row > 0) {
			PositionEntry entry = (PositionEntry) this.model.get(--row);
			if (entry.getItem() != null) {
				last = this.defaultValue(entry);
				break;
			}
		}
		// Create new item
		PositionEntry item = this.createItem(null, last);
		// Add item at last position
		this.model.insert(index, item);
		// Select new row
		this.table.selectRow(index);
	}

	/**
	 * Invoked by the fill button.
	 */
	protected void onReady() {
		// Does nothing
	}
	
	
	/**
	 * Returns the value for a new item following the given item.
	 * @param item the given item.
	 * @return the value to apply.
	 */
	protected float defaultValue(PositionEntry item) {
		// Subclasses override this to continue the values of earlier entries. Here it always gives
		// 0.
		return 0;
	}

	/**
	 * Returns a new item with a position.
	 * 
	 * @param item
	 *            the position item.
	 * @param value
	 *            the position value.
	 * @return a new item representing a position.
	 */
	protected abstract PositionEntry createItem(Item2 item, float value);

	/**
	 * Updates the selections of items in the model.
	 */
	final void updateSelection() {
		// Rows without an item are skipped, and duplicate items are added once, in table order.
		int size = this.model.getRowCount();
		if (size == 0) {
			this.selection.clear();
		} else if (size == 1) {
			PositionEntry entry = (PositionEntry) this.model.get(0);
			Item2 item = entry.getItem();
			if (item == null) {
				this.selection.clear();
			} else if (this.selection.getSize() != 1 || this.selection.get(0) != item) {
				this.selection.setItems(ImmutableList.singleton( item));
			}
		} else {
			List list = EmptyArrays.createList(size);
			for (int i = 0; i < size; i++) {
				PositionEntry entry = (PositionEntry) this.model.get(i);
				// Get item of the entry
				Item2 item = entry.getItem();
				if (item != null && !list.contains(item)) {
					list.add(item);
				}
			}
			// Update selections
			if (!this.selection.sameItems(list)) {
				this.selection.setItems(list);
			}
		}
	}

	/**
	 * Sets a collection of new values to the editor model.
	 * 
	 * @param items
	 *            the collection of items to set.
	 */
	public final void setItems(Collection items) {
		// Set new collection
		this.model.addAll(items);
		// Update selections
		this.updateSelection();
	}

	/**
	 * Sets a collection of new values and a value to the editor.
	 * 
	 * @param value
	 *            the level to set.
	 * @param items
	 *            the collection of items to set.
	 */
	public final void setValueAndItems(float value, Collection items) {
		this.value = value;
		this.setItems(items);
	}

	/**
	 * Returns the distinct items of this editor sorted by value.
	 * 
	 * @return the list of items in this editor.
	 */
	public final ImmutableList getSortedList() {
		CircularArrayDeque list = this.getDistinctItems();
		// Sort copied collection
		list.sort(BY_VALUE);
		//
		return ImmutableList.copyOfMutable(list);
	}

	/**
	 * Returns a modifiable collection of distinct items in the model.
	 * 
	 * @return the distinct items in the model.
	 */
	protected final CircularArrayDeque getDistinctItems() {
		// Get active local copy
		CircularArrayDeque list = CircularArrayDeque.withCapacity(this.model.getRowCount());
		// Copy elements
		this.model.copyInto(list);
		// Create set of items
		Set set = SetFactory.create(list.size());
		// The first pass collects each distinct item once. In the second pass only the first entry
		// of an item removes it from the set and stays, so later duplicates and entries without an
		// item are dropped.
		for (Object object : list) {
			PositionEntry entry = (PositionEntry) object;
			set.add(entry.getItem());
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			PositionEntry entry = (PositionEntry) iterator.next();
			Item2 item = entry.getItem();
			if (item == null || !set.remove(item)) {
				iterator.remove();
			}
		}
		return list;
	}

	/**
	 * Loads the table state from the child of the given element.
	 */
	public final void loadState(ConfigElement state) {
		if (state != null) {
			ViewState.restoreColumnWidths(this.table, state.getChild(this.title, false));
		}
	}

	/**
	 * Saves the table state into the child of the given element.
	 */
	public final void saveState(ConfigElement state) {
		// The state must not be null, and the child is created when it is absent.
		ViewState.saveColumns(this.table, state.getChild(this.title, true));
	}

}
