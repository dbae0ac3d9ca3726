/*
 * Panel that lists candidate items in a sortable table with per-row checkboxes, select-all and
 * select-none buttons, and an overwrite checkbox. applyChanges copies each checked item into the
 * target collection. A name clash adds a renamed copy or overwrites the existing item through the
 * copier. Columns depend on the item class, and the address-in-use column asks describeAddress
 * about each locomotive address.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.state.ComponentState;
import nl.gallafen.swing.state.TableState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.text.Labels;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Copier;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.TextComparator;
import nl.gallafen.util.event.EventSource;
import nl.gallafen.util.event.EventListener;
import nl.gallafen.common.config.ConfigElement;

public final class ItemSelectionPanel extends BasePanel implements EventSource {
	
	/**
	 * Shared with AddressInUseColumn for case-insensitive comparison of texts.
	 */
	static final Comparator<String>	ignoreCaseComparator  = TextComparator.INGORE_CASE;
	
	private final String							label;
	private final Class<? extends ResourceItem> itemClass;
	private final NodeCollection 																	collection;
	private final JButton									selectAllButton = new JButton();
	private final JButton									selectNoneButton = new JButton();
	private final CheckBox				overwriteCheckBox = new CheckBox();
	private final ItemSelectionTableModel 												tableModel;
	private final SizedTable								table;
	private final JScrollPane							scrollPane;
	private final Copier 					copier;	
	/**
	 * Device registry from the context, used by describeAddress to find which locomotive holds an
	 * address.
	 */
	private final DeviceRegistry addressLookup;
	
	public ItemSelectionPanel (String label, final Class<? extends ResourceItem> itemClass, NodeCollection collection, 
			final Copier copier, TrainContext app) {
		
		super(new BorderLayout());
		this.label = label;
		this.itemClass = itemClass;
		this.collection = collection;
		this.copier = copier;
		this.addressLookup = app.getDeviceRegistry();
		
		tableModel = new ItemSelectionTableModel();
		addColumns(tableModel);
		table = new SizedTable(tableModel);

		// A negative column width fits the column to its content and a positive one caps it at
		// that width; 0 leaves the column as the table sizes it.
		for(int i = 0, count = tableModel.getColumnCount(); i < count; i++) {
			int width = tableModel.getColumn(i).getColumnWidth();
			if (width < 0) {
				table.fitColumn(i);
			}
			else if(width > 0) {
				table.fitColumnWithBounds(i, -1, width);
			}
		}
		scrollPane = new JScrollPane(table);
		table.getTableHeader().addMouseListener(new ClickListener(this::sortByColumn));
		
		Labels.setLabel(selectAllButton, "item.select.all");
		Labels.setLabel(selectNoneButton, "item.select.none");
		Labels.setLabel(overwriteCheckBox, "item.overwrite.existing");
	
		JPanel selectButtons = new JPanel();
		selectButtons.add(selectAllButton);
		selectButtons.add(selectNoneButton);
		selectButtons.add(overwriteCheckBox);
		
		JPanel content = getContentPanel();
		content.add(scrollPane, "Center");
		content.add(selectButtons, "South");
		
		selectAllButton.addActionListener((e) -> selectAll());
		selectNoneButton.addActionListener((e) -> selectNone());
	}
	
	public String getLabel () {
		return label;
	}
	
	/**
	 * @return the name the state of the panel is kept under: its label
	 */
	public String getSettingsKey () {
		return label;
	}
	
	/**
	 * Copies the selected items into the collection.
	 */
	public void applyChanges () {
		copySelectedItems();
	}
	
	/**
	 * A missing state leaves the table as it is.
	 */
	public void loadState (ConfigElement state) {
		if (state != null) {
			TableState.restore(table, state);
		}
	}
	
	public void saveState (ConfigElement state) {
		TableState.save(table, state);
	}
	
	private void sortByColumn (MouseEvent e) {
		int col = table.getColumnModel().getColumnIndexAtX(e.getX());
		// Converts the view index to the model index, since columns may be reordered. A click
		// beyond the columns gives -1, which stays negative and is ignored. Columns without a
		// comparator do not sort.
		col = table.convertColumnIndexToModel(col);
		if (col >= 0) {
			Comparator<EditableRow> comparator = tableModel.getColumn(col).getComparator();
			if (comparator != null) {
				tableModel.sort(comparator);
			}
		}
	}
	
	private void selectAll () {
		// The lambda returns a row only when its flag actually changed, and null for rows already
		// selected. selectNone does the same for deselection.
		tableModel.updateRows(row -> {
			if (!row.isSelected()) {
				row.setSelected(true);
				return row;
			}
			return null;
		});
	}
	
	private void selectNone () {
		tableModel.updateRows(row -> {
			if (row.isSelected()) {
				row.setSelected(false);
				return row;
			}
			return null;
		});
	}
	
	public NodeCollection getCollection () {
		return collection;
	}
	
	public void setItems (List list) {
		tableModel.setRows(list);
	}
	
	public void addColumns (ItemSelectionTableModel tableModel2) {

		tableModel2.addColumn(new SelectionCheckColumn(this, "item.select"));
		
		// Optional columns depend on the item class: Location adds active, DecoderLocomotive adds
		// decoder, Locomotive adds address in use.
		if (Location.class.isAssignableFrom(itemClass)) {
			tableModel2.addColumn(new SelectionActiveColumn(this, "item.active"));
		}
		tableModel2.addColumn(new SelectionNameColumn(this, "item.name"));
		tableModel2.addColumn(new SelectionDescriptionColumn(this, "item.description"));
		
		if (DecoderLocomotive.class.isAssignableFrom(itemClass)) {
			tableModel2.addColumn(new DecoderColumn(this, "decoder"));
		}
		
		tableModel2.addColumn(new SelectionDuplicateColumn(this, "item.duplicate"));
		
		if (Locomotive.class.isAssignableFrom(itemClass)) {
			tableModel2.addColumn(new AddressInUseColumn(this, "item.address.inuse"));
		}
	}
	
	final String describeAddress (int address) {
		Locomotive loco = addressLookup.getDevice(address);
		// Returns "" when no device holds the address, which AddressInUseColumn treats as free.
		// Otherwise it builds, for example, "3 → (Shunter)".
		return loco == null ? "" : new StringBuilder().append(address).append(" → ").append('(').append(loco.getName()).append(')').toString();
	}
	
	public void copySelectedItems () {
		// Renaming is chosen when overwrite is unchecked or there is no copier to overwrite with.
		boolean create = !overwriteCheckBox.isSelected();
		for (EditableRow data2 : tableModel.getRows()) {
			if (data2.isSelected()) {
				Configurable item = (Configurable)data2.getItem();
				String newName = item.getName();
				ResourceItem oldItem = collection.get(newName);
				if (oldItem == null) {
					// No item of that name exists, so the item is added unchanged.
					collection.add(item);
				}
				else if (create || copier == null) {
					// Suffixes start at #2 because count is incremented before use. If "Loco" and
					// "Loco#2" both exist, the loop tries "Loco#2", then "Loco#3", and renames the
					// item itself to "Loco#3".
					int count = 1;
					do {
						newName = item.getName() + "#" + ++count;
					}
					while (collection.containsName(newName));
					item.setName(newName);
					collection.add(item);
				}
				else {
					// Overwrites the existing item's content with the selected item instead of
					// adding a second one.
					copier.copy(item, oldItem);
				}
			}
		}
	}
	
	public void addEventListener (EventListener listener) {
		// Listeners are attached to and detached from the table, not the panel itself.
		ComponentState.attach(this.table, listener);
	}
	
	public void removeEventListener (EventListener listener) {
		ComponentState.detach(this.table, listener);
	}
}
