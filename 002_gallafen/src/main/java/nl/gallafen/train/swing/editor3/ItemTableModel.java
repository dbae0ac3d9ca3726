package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemType;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/**
 * Table model for the route items.
 */
final class ItemTableModel extends nl.gallafen.swing.table.Accessory
{
	private static final long serialVersionUID = 2272939984894375157L;

	/** The items, indexed by item number minus one. */
	private RouteItemRow[] items;

	/**
	 * Number of items in use; the items array may be longer, and slots from count on are null or
	 * spare capacity.
	 */
	private int count;
	
	/** The indexes of the shown items while filtering, null if not filtering. */
	private int[] visibleRows;

	/** The owning editor. */
	final ItemEditor route;

	/**
	 * Creates capacity rows numbered 1 to capacity, all unfiltered, so count equals the array
	 * length at first.
	 */
	public
	ItemTableModel(final ItemEditor r, final int capacity)
	{
		super();
		route = r;
		items = new RouteItemRow[capacity];

		for (int i = 0; i < capacity; i++) {
			items[i] = new RouteItemRow(i + 1);
		}

		count = capacity;
		visibleRows = null;
		
		addColumn(new RouteItemUseColumn(this, "item.use", Boolean.class, r));
		addColumn(new RouteItemNumberColumn(this, "item.number", Integer.class, r));
		addColumn(new RouteItemValueColumn(this, "item.value", RouteItemRow.class, r));
		addColumn(new RouteItemTypeColumn(this, "item.type", ItemType.class, r));
		addColumn(new RouteItemDescriptionColumn(this, "item.description", String.class, r));
	}
	
	public boolean
	isFiltered()
	{
		return visibleRows != null;
	}

	/**
	 * Exports the specified rows as tab-separated text, one line per used
	 * item: number, value, type and description.
	 * @param rows Visible model row indexes to export.
	 * @return The exported text.
	 */
	public String
	formatRows(final int[] rows)
	{
		// The initial capacity is only a size hint; each exported row takes more than ten
		// characters anyway.
		final int rowCount = rows.length;
		//  Every cell has additional delimiters.
		final StringBuilder sb = new StringBuilder(rowCount * 10);

		for (int i = 0; i < rowCount; i++) {
			// Rows are visible indexes, so while filtering they are mapped through visibleRows
			// before the lookup.
			final RouteItemRow item = getItem(rows[i]);

			if ((item == null) || !item.isUsed()) {
				continue;
			}

			final int ordinal = item.getValue();
			final ItemType type = item.getType();

			if (sb.length() > 0) {
				//  Each row is on its own line.
				sb.append('\n');
			}

			sb.append(item.getNumber());
			sb.append('\t');  //  Tab-separated cells.

			// A negative value is written as an empty cell, and importRows reads an empty cell as
			// -1, which it skips.
			if (ordinal >= 0) {
				sb.append(ordinal);
			}

			sb.append('\t');
			sb.append(type.name().toLowerCase());
			sb.append('\t');
			sb.append(item.getDescription());
		}

		return sb.toString();
	}

	/**
	 * Imports tab-separated text with the columns number, value, type and
	 * description, as written by {@link #formatRows(int[])}.
	 * @param text Textual sheet contents.
	 */
	public void
	importRows(final String text)
	{
		if (text.isEmpty()) {
			return;
		}

		boolean changed = false;
		final String[] lines = text.split("\\r?\\n");

		for (final String line : lines) {
			// A line with no tab gives a single cell and is skipped, so blank lines and bare
			// numbers change nothing.
			final String cells[] = line.split("\\t", -1);
			final int cellCount = cells.length;

			if (cellCount <= 1) {
				continue;
			}
			
			// An unparsable or out-of-range number gives 0 or is rejected below, so such lines are
			// ignored rather than failing.
			final int index = nl.gallafen.util.ValueParser.parseInt(cells[0].trim(), 0);
			
			if ((index <= 0) || (index > count)) {
				//  Invalid item number.
				continue;
			}
			
			boolean rowChanged = false;
			final RouteItemRow item = items[index - 1];
			// An empty or unparsable value cell parses to -1 and leaves the stored value as it is.
			final int ordinal = nl.gallafen.util.ValueParser.parseInt(cells[1].trim(), -1);
			
			if ((ordinal != -1) && (ordinal != item.getValue())) {
				item.setValue(ordinal);
				rowChanged = true;
			}
			
			if (cellCount > 2) {
				// An unknown type name parses to null and leaves the stored type unchanged.
				final ItemType type = ItemType.parse(cells[2].trim(), null);
				
				if ((type != null) && (type != item.getType())) {
					item.setType(type);
					rowChanged = true;
				}
				
				if (cellCount > 3) {
					final String description = cells[3].trim();
					
					if (!item.getDescription().equals(description)) {
						item.setDescription(description);
						rowChanged = true;
					}
				}
			}
			
			if (rowChanged) {
				// If a changed row is still unused, it gets the default type so the imported value
				// or description stays part of the export.
				if (!item.isUsed()) {
					item.setType(ItemType.DEFAULT);
				}
				
				changed = true;
			}
		}

		if (changed) {
			refreshFilter();
			fireModified();
		}
	}

	/**
	 * Merges the given route items into the table.
	 * @param list The list of route items.
	 */
	public final void
	applyItems(final nl.gallafen.util.ImmutableList list)
	{
		boolean changed = false;
		
		// Entries with number zero or less, or above the current count, are skipped.
		for (final ItemRouteEntry entry : (Iterable<ItemRouteEntry>) list) {
			final int index = entry.getNumber();
			
			if ((index > 0) && (index <= count)) {
				boolean entryChanged = false;
				final RouteItemRow item = items[index - 1];
				final int value = entry.getValue();
				
				//  A value of -1 leaves the stored value unchanged.
				if ((value != -1) && (value != item.getValue())) {
					item.setValue(value);
					entryChanged = true;
				}
				
				final nl.gallafen.train.model.ItemType type = entry.getType();
				//  An unused item takes type and description as given.
				
				if (!item.isUsed()) {
					item.setType(type);
					item.setDescription(entry.getDescription());
					entryChanged = true;
				} else {
					final ItemType stored = item.getType();
					//  Use model type at first.
					if (type != stored) {
						item.setType(type);
						entryChanged = true;
					}
					
					//  Take the new description only where the stored one
					//  is empty or still the default label of the old type.
					final String description = entry.getDescription();
					final String loaded = item.getDescription();
					
					// A description the user edited, one that is neither empty nor the old type's
					// label, is kept. For example, "Signal" stays when the old type's label is
					// "Switch".
					if ((loaded.isEmpty()
							|| stored.getLabel().equals(loaded))
							&& !description.equals(loaded)) {
						item.setDescription(description);
						entryChanged = true;
					}
				}
				
				if (entryChanged) {
					changed = true;
				}
			}
		}

		if (changed) {
			refreshFilter();
			fireModified();
		}
	}
	
	public void
	refreshFilter()
	{
		//  Only rebuild the shown rows if the filter is enabled.
		if (visibleRows != null) {
			// Rows used or cleared since the filter was turned on are added or dropped here.
			visibleRows = collectUsedRows();
		}
		
		//  Content and all displayed values should be redrawn now.
		fireTableDataChanged();
	}

	public void
	toggleFilter()
	{
		if (visibleRows != null) {
			visibleRows = null;
		} else {
			visibleRows = collectUsedRows();
		}
		
		fireTableDataChanged();
	}

	/**
	 * @return The indexes of the used items.
	 */
	private int[]
	collectUsedRows()
	{
		int used = 0;
		
		//  Count the programmed items.
		for (int i = 0; i < count; i++) {
			if (items[i].isUsed()) {
				++used;
			}
		}
		
		// When nothing is used the filter shows an empty table, not every row.
		if (used == 0) {
			//  Nothing is programmed yet.
			return new int[0];
		}
		
		int[] rows = new int[used];
		int pos = 0;
		
		for (int i = 0; i < count; i++) {
			if (items[i].isUsed()) {
				// The stored indexes are array positions, which are item number minus one.
				rows[pos++] = i;
			}
		}
		
		return rows;
	}

	public void
	resetItems()
	{
		for (int i = 0; i < count; i++) {
			items[i].clear();
		}
		
		refreshFilter();
	}
	
	/**
	 * Clears the items on the given rows. The rows themselves stay.
	 * @param rows Table indices.
	 */
	public void
	clearRows(final int... rows)
	{
		final int length = rows.length;
		
		if (length == 0) {
			//  Nothing to be removed from table.
			return;
		}
		
		boolean changed = false;
		
		// Unfiltered rows are array positions directly. The update event assumes the rows are in
		// ascending order, from first to last.
		if (visibleRows == null) {
			for (int i = 0; i < length; i++) {
				//  Revert any programming.
				final int index = rows[i];
				RouteItemRow item = items[index];
				
				if (item.isUsed()) {
					item.clear();
					changed = true;
				}
			}
			
			fireTableRowsUpdated(rows[0], rows[length - 1]);
		} else {
			for (int i = 0; i < length; i++) {
				// While filtering, the rows are visible indexes. The filter is rebuilt afterwards
				// because cleared items drop out of it.
				final int index = visibleRows[rows[i]];
				RouteItemRow item = items[index];
				
				if (item.isUsed()) {
					item.clear();
					changed = true;
				}
			}
			
			refreshFilter();
		}
		
		if (changed) {
			fireModified();
		}
	}
	
	public int
	getCount()
	{
		return count;
	}
	
	public void
	setCount(final int value)
	{
		// Growing keeps the existing rows and their data; shrinking drops the rows above the new
		// count.
		if (count == value) {
			return;
		}
		
		//  Manage the items. Leave the used data.
		growItems(value);
		//  Initialize the new values, if extended.
		for (int i = count; i < value; i++) {
			items[i] = new RouteItemRow(i + 1);
		}
		
		// Only runs when shrinking; the dropped rows lose their data even if the count grows again
		// later.
		for (int i = value; i < count; i++) {
			items[i] = null;
		}
		
		count = value;
		//  Everything is different now.
		refreshFilter();
	}
	
	/**
	 * Increases the underlying array, if space is exhausted.
	 * @param value Target count of items.
	 */
	private void
	growItems(final int value)
	{
		if (value > items.length) {
			// The capacity doubles until it fits, e.g. length 16 and target 40 gives 32 and then
			// 64. A length of zero would never grow, because doubling zero stays zero.
			int capacity = items.length * 2;
			
			while (capacity < value) {
				capacity *= 2;
			}
			
			final RouteItemRow[] temp = new RouteItemRow[capacity];
			
			// Only the first count slots are copied; slots filled later by setCount are not in the
			// old array yet.
			for (int i = 0; i < count; i++) {
				temp[i] = items[i];
			}
			
			items = temp;
		}
	}
	
	/**
	 * Exports the actually configured route items.
	 */
	public ItemRouteEntries
	exportItems()
	{
		// Only used items are exported, in ascending item number, each numbered as its index plus
		// one.
		final ConnectionSet configured = ConnectionSet.create();
		
		for (int index = 0; index < count; index++) {
			final RouteItemRow item = items[index];
			
			if (item.isUsed()) {
				final int id = index + 1;
				final int value = item.getValue();
				configured.add(new ItemRouteEntry(id, item.getType(),
						item.getDescription(), value));
			}
		}
		
		return ItemRouteEntries.of(ImmutableList.copyOfList(configured));
	}

	/**
	 * Applies the given route items to the table.
	 * @param model The route item entries.
	 */
	public void
	importItems(final ItemRouteEntries model)
	{
		//  Clear all items.
		for (int i = 0; i < count; i++) {
			items[i].clear();
		}
		
		//  Increase the capacity for the loaded items.
		growItems(model.getMaxNumber());
		
		for (final ItemRouteEntry entry : (Iterable<ItemRouteEntry>) model) {
			final int index = entry.getNumber();
			
			if ((index <= 0) || (index > count)) {
				//  Invalid ID, just ignore.
				continue;
			}
			
			final RouteItemRow item = items[index - 1];

			item.setType(entry.getType());
			item.setDescription(entry.getDescription());
			// Unlike applyItems, a value of -1 is stored here as given.
			item.setValue(entry.getValue());
		}
		
		//  Everything is different now.
		refreshFilter();
	}

	/**
	 * Looks for an item of a certain type.
	 * @param type Type of the requested item.
	 * @return The first matching item. Null, if not found.
	 */
	final RouteItemRow findItemByType(final ItemType type)
	{
		for (int i = 0; i < count; i++) {
			final RouteItemRow item = items[i];
			
			// Unused rows are also compared, so searching for their type can return an unused row.
			if (item.getType() == type) {
				return item;
			}
		}
		
		return null;
	}

	/**
	 * Retrieves the item index based on the current visual table mode.
	 * @param index Visible row index.
	 * @return The physical table row referred by the visible index.
	 */
	private int
	toItemIndex(final int index)
	{
		return visibleRows != null
				? visibleRows[index]
				: index;
	}
	
	@Override
	protected int
	countRows()
	{
		return visibleRows != null
				? visibleRows.length
				: count;
	}
	
	/**
	 * The index is a visible row while filtering, otherwise an array position.
	 */
	protected RouteItemRow
	getItem(final int index)
	{
		final int item = toItemIndex(index);
		return items[item];
	}
	
	protected void
	setItem(final int index, final RouteItemRow item)
	{
		final int row = toItemIndex(index);
		items[row] = item;
	}
	
	@Override
	protected void
	setRow(final int index, final Object item)
	{
		setItem(index, (RouteItemRow) item);
	}
	
	@Override
	protected Object
	getRow(final int index)
	{
		return getItem(index);
	}
	
}
