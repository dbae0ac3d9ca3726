package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;

import nl.gallafen.swing.CheckBox;
import nl.gallafen.swing.selector.FormPanel;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.DecoderList;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ReplaceHandler;
import nl.gallafen.util.AlphanumericComparator;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * Panel allowing the user to select the items to add to the library.
 */
public final class ItemTablePanel2 extends FormPanel implements Configurable {

	/** Comparator for sorting string content without regard for case. */
	static final Comparator SORT_IGNORE_CASE = AlphanumericComparator.INGORE_CASE;

	private final Catalog itemList;

	private final String title;

	private final Class itemClass;

	private final JButton selectAllButton = new JButton();

	private final JButton selectNoneButton = new JButton();

	private final CheckBox overwriteCheckBox = new CheckBox();

	private final ColumnDefaults model;

	private final SizedTable table;

	private final JScrollPane scrollPane;

	private final ReplaceHandler listener;

	private final DecoderList decoderList;

	/**
	 * Creates the panel for the given item type.
	 * 
	 * @param title		title describing the item type
	 * @param itemClass	generic class of the item type
	 * @param itemList	the catalog
	 * @param listener  optional listener
	 * @param driver	provides the decoders
	 */
	public ItemTablePanel2(String title, Class itemClass, Catalog itemList, ReplaceHandler listener, Host driver) {
		super(new BorderLayout());
		this.title = title;
		this.itemClass = itemClass;
		this.itemList = itemList;
		this.listener = listener;
		decoderList = driver.getDecoders();
		
		model = new ColumnDefaults();
		// Columns must exist before the table is built, because the width loop below reads them
		// from the model.
		addColumns(model);
		table = new SizedTable(model);
		int n = model.getColumnCount();
		for (int i = 0; i < n; i++) {
			// Here the sort order value is used as a width hint: negative fits the column to its
			// content, positive caps it at that many pixels, and zero keeps the default width.
			int width = ((AccessoryColumn)model.getColumn(i)).getSortOrder();
			if (width < 0) {
				table.fitColumn(i);
			} else if (width > 0) {
				table.fitColumnWithBounds(i, -1, width);
			}
		}
		scrollPane = new JScrollPane(table);
		table.getTableHeader().addMouseListener(new HeaderClickListener(this));
		Localizer.setButton(selectAllButton, "item.select.all");
		Localizer.setButton(selectNoneButton, "item.select.none");
		Localizer.setButton(overwriteCheckBox, "item.overwrite.existing");
		JPanel buttons = new JPanel();
		
		buttons.add(selectAllButton);
		buttons.add(selectNoneButton);
		buttons.add(overwriteCheckBox);
		JPanel contents = getContentPanel();
		contents.add(scrollPane, BorderLayout.CENTER);
		contents.add(buttons, BorderLayout.SOUTH);
		selectAllButton.addActionListener(new SelectAllListener(this));
		selectNoneButton.addActionListener(new SelectNoneListener(this));
	}

	/**
	 * Returns the title for this panel.
	 * @return string
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sorts the model by the column at the given position.
	 * 
	 * @param x position
	 */
	final void sortByColumn(int x) {
		TableColumnModel columnModel = table.getColumnModel();
		int index = columnModel.getColumnIndexAtX(x);
		// Map the view index to the model index so sorting still works after the user reorders
		// columns; a click beyond the last column gives -1 and is ignored.
		int col = table.convertColumnIndexToModel(index);
		
		if (col >= 0) {
			Comparator c = model.getColumn(col).getComparator();
			if (c != null) {
				model.sort(c);
			}
		}
	}

	/**
	 * Selects each item in the list.
	 */
	final void selectAll() {
		// Returning null for rows already selected appears to skip them, so only rows whose state
		// changes are returned.
		model.transform((UnaryOperator<ValueHolder>) holder -> {
			if (!holder.getChanged()) {
				holder.setChanged(true);
				return holder;
			}
			return null;
		});
	}

	/**
	 * De-selects each item in the list.
	 */
	final void selectNone() {
		model.transform((UnaryOperator<ValueHolder>) holder -> {
			if (holder.getChanged()) {
				holder.setChanged(false);
				return holder;
			}
			return null;
		});
	}

	/**
	 * Returns the catalog.
	 * 
	 * @return	item list
	 */
	public Catalog getItemList() {
		return itemList;
	}

	/**
	 * Sets the items to display.
	 * 
	 * @param items	items from source
	 */
	@SuppressWarnings("unchecked")
	public void setItems(List items) {
		model.addAll(items);
	}

	/**
	 * Adds the columns appropriate to this table.
	 */
	public void addColumns(ColumnDefaults model) {
		model.add(new SelectColumn(this, "item.select"));
		if (Element2.class.isAssignableFrom(itemClass)) {
			model.add(new ActiveColumn2(this, "item.active"));
		}
		model.add(new NameColumn3(this, "item.name"));
		model.add(new LabelColumn(this, "item.description"));
		if (Locomotive.class.isAssignableFrom(itemClass)) {
			model.add(new OptionColumn(this, "decoder"));
		}
		model.add(new BooleanColumn(this, "item.duplicate"));
		if (Item.class.isAssignableFrom(itemClass)) {
			model.add(new UsageColumn(this, "item.address.inuse"));
		}
	}

	/**
	 * Creates a string describing the given decoder.
	 * 
	 * @param code	item code
	 * @return	string representation, or empty if not found
	 */
	final String describeDecoder(int code) {
		Item decoder = decoderList.findByAddress(code);
		// For example, code 12 with a decoder named X gives "12 → (X)".
		return decoder == null ? ""
				: new StringBuilder().append(code).append(" \u2192 ").append('(').append(decoder.getName()).append(')').toString();
	}

	/**
	 * Applies user-selected changes to the catalog. <br>
	 * {@code New} items are added to the catalog, existing ones
	 * are overwritten or renamed.<br>
	 * The 'changed' status of each value holder indicates that the item
	 * was selected by the user for inclusion.
	 */
	@SuppressWarnings("unchecked")
	public void applyChanges() {
		boolean rename = !overwriteCheckBox.isSelected();
		for (ValueHolder holder : (Iterable<ValueHolder>) model.getModel()) {
			if (holder.getChanged()) {
				Item2 item = (Item2)holder.getValue();
				String existingName = item.getName();
				Item2 existingItem = itemList.findByName(existingName);
				
				if (existingItem == null) {
					itemList.add(item);
				} else if (rename || listener == null) {
					String newName;
					int i = 1;
					
					do {
						// The pre-increment makes the first suffix tried #2, so the existing item
						// reads as #1.
						newName = existingName + '#' + ++i;
					} while (itemList.containsName(newName));
					item.setName(newName);
					itemList.add(item);
				} else {
					listener.replace(item, existingItem);
				}
			}
		}
	}

	@Override
	public void loadState(ConfigElement node) {
		ViewState.restoreColumnWidths(table, node);
	}

	@Override
	public void saveState(ConfigElement node) {
		ViewState.saveColumns(table, node);
	}
}
