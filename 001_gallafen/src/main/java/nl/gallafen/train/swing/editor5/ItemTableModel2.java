/*
 * Table model over an array of numbered DecoderItems, where row i shows item number i+1 when
 * unfiltered. While the filter is on, filterRows lists the array indexes of the used items and row
 * indexes are mapped through it. That list must be rebuilt by refreshRows whenever items become
 * used or unused or the count changes. Items change through cell edits, pasted tab-separated text,
 * merged config entries or a full configuration, and are read out as text or as a DecoderConfig.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.RowTableModel;
import nl.gallafen.train.model.DecoderConfig;
import nl.gallafen.train.model.DecoderConfigEntry;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ValueParser;

final class ItemTableModel2 extends RowTableModel {

    private static final long serialVersionUID = 2272939984894375157L;

    /**
     * Slots from itemCount up to the array length are always null; ensureCapacity and setItemCount
     * both keep this.
     */
    private DecoderItem[] items;
    /**
     * Number of items shown; item k sits at index k-1.
     */
    private int itemCount;
    // Indices of the used items while filtering, null when all items are shown
    private int[] filterRows;

    final DecoderPanel owner;

    public ItemTableModel2(final DecoderPanel owner, final int initialCount) {
        this.owner = owner;
        this.items = new DecoderItem[initialCount];

        for (int i = 0; i < initialCount; i++) {
            items[i] = new DecoderItem(1 + i);
        }

        this.itemCount = initialCount;
        this.filterRows = null;

        // Model column order is fixed here: 0 use, 1 number, 2 value, 3 type, 4 description.
        // DecoderPanel's width settings and header clicks rely on these indexes.
        addColumn(new UseColumn(this, "item.use", Boolean.class, owner));
        addColumn(new NumberColumn(this, "item.number", Integer.class, owner));
        addColumn(new ValueColumn(this, "item.value", DecoderItem.class, owner));
        addColumn(new TypeColumn2(this, "item.type", DecoderType.class, owner));
        addColumn(new DescriptionColumn2(this, "item.description", String.class, owner));
    }

    public boolean hasFilter() {
        return (filterRows != null);
    }

    /**
     * Each used selected item becomes one line of number, rule, type name in lower case and
     * description, separated by tabs. For example, item 7 with rule 3, type DEFAULT and
     * description x gives 7, 3, default and x joined by tabs. Unused or null rows are skipped.
     */
    public String toText(final int[] rows) {
        final int count = rows.length;
        final StringBuilder builder = new StringBuilder(count * 10);

        for (int i = 0; i < count; i++) {
            final DecoderItem item = getItem(rows[i]);

            if (item != null && item.isUsed()) {
                // Lines are separated, not terminated, so the text has no trailing newline.
                if (builder.length() > 0) {
                    builder.append('\n');
                }

                final int rule = item.getRule();
                final DecoderType type = item.getType();

                builder.append(item.getNumber());
                builder.append('\t');
                // A negative rule, such as -1 for none, leaves the field empty but keeps the tab,
                // so every line has four fields.
                if (rule >= 0) {
                   builder.append(rule);
                }
                builder.append('\t');
                builder.append(type.name().toLowerCase());
                builder.append('\t');
                builder.append(item.getDescription());
            }
        }

        return builder.toString();
    }

    public void fromText(final String text) {
        // Empty text changes nothing and fires no events.
        if (text.isEmpty()) {
            return;
        }

        boolean changes = false;
        // Both LF and CRLF line ends are accepted.
        final String[] lines = text.split("\\r?\\n");

        for (final String line : lines) {
            // The -1 limit keeps trailing empty fields, so a line ending in an empty description
            // still splits into four columns.
            final String[] columns = line.split("\\t", -1);
            final int colCount = columns.length;

            // A line without a tab is skipped. So is one whose number is below 1 or above
            // itemCount, which includes the default 0.
            if (colCount > 1) {
                final int number = ValueParser.parseInt(columns[0].trim(), 0);

                if (number > 0 && number <= itemCount) {
                    boolean updated = false;
                    final DecoderItem item = items[number - 1];
                    // A result of -1 keeps the current rule.
                    final int rule = ValueParser.parseInt(columns[1].trim(), -1);

                    if (rule != -1 && rule != item.getRule()) {
                        item.setRule(rule);
                        updated = true;
                    }

                    if (colCount > 2) {
                        // A null result keeps the current type.
                        final DecoderType type = DecoderType.parse(columns[2].trim(), null);

                        if (type != null && type != item.getType()) {
                            item.setType(type);
                            updated = true;
                        }

                        if (colCount > 3) {
                            // Unlike rule and type, an empty trimmed description does overwrite
                            // the current text.
                            final String description = columns[3].trim();

                            if (!item.getDescription().equals(description)) {
                                item.setDescription(description);
                                updated = true;
                            }
                        }
                    }

                    if (updated) {
                        // A line that sets only a rule or description also makes an unused item
                        // used. For example, 5 and 2 separated by a tab, applied to unused item 5,
                        // sets rule 2 and type DEFAULT.
                        if (!item.isUsed()) {
                            item.setType(DecoderType.DEFAULT);
                        }

                        changes = true;
                    }
                }
            }
        }

        // The filter is rebuilt before the event so that newly used items appear while filtering.
        if (changes) {
            refreshRows();
            notifyChanged();
        }
    }

    /**
     * Entries numbered outside 1..itemCount are ignored. A rule other than -1 is taken. An unused
     * item takes the entry's type and description. A used item takes the entry's type but keeps a
     * description the user has changed.
     */
    public final void loadItems(final ImmutableList entries) {
        boolean changes = false;

        for (final DecoderConfigEntry entry : (Iterable<DecoderConfigEntry>) entries) {
            final int number = entry.getNumber();

            if (number > 0 && number <= itemCount) {
                boolean updated = false;
                final DecoderItem item = items[number - 1];
                final int rule = entry.getRule();

                if (rule != -1 && rule != item.getRule()) {
                    item.setRule(rule);
                    updated = true;
                }

                final DecoderType type = entry.getType();

                if (!item.isUsed()) {
                    item.setType(type);
                    item.setDescription(entry.getDescription());
                    updated = true;
                } else {
                    final DecoderType currentType = item.getType();

                    if (type != currentType) {
                        item.setType(type);
                        updated = true;
                    }

                    final String description = entry.getDescription();
                    final String currentDescr = item.getDescription();

                    // The description counts as changed by the user when it is neither empty nor
                    // equal to the old type's description. For example, text that still equals the
                    // old type's description is replaced, while typed text is kept.
                    if (currentDescr.isEmpty() || currentType.getDescription().equals(currentDescr)) {
                        if (!description.equals(currentDescr)) {
                            item.setDescription(description);
                            updated = true;
                        }
                    }
                }

                if (updated) {
                    changes = true;
                }
            }
        }

        if (changes) {
            refreshRows();
            notifyChanged();
        }
    }

    /**
     * Rebuilds the filter only when one is active, then tells the table that all rows changed.
     */
    public void refreshRows() {
        if (filterRows != null) {
            filterRows = buildFilterRows();
        }

        fireTableDataChanged();
    }

    public void toggleFilter() {
        if (filterRows != null) {
            filterRows = null;
        } else {
            filterRows = buildFilterRows();
        }

        fireTableDataChanged();
    }

    /**
     * Uses two passes: the first counts used items to size the array exactly, and the second fills
     * it with their indexes in ascending order. For example, used items 2 and 5 (indexes 1 and 4)
     * give {1, 4}, and no used items give an empty array.
     */
    private int[] buildFilterRows() {
        int size = 0;

        for (int i = 0; i < itemCount; i++) {
            final DecoderItem item = items[i];
            if (item.isUsed()) {
                size++;
            }
        }

        if (size == 0) {
            return new int[0];
        }

        final int[] rows = new int[size];
        int j = 0;

        for (int i = 0; i < itemCount; i++) {
            final DecoderItem item = items[i];
            if (item.isUsed()) {
                rows[j++] = i;
            }
        }

        return rows;
    }

    /**
     * Clears every item and refreshes, but does not call notifyChanged.
     */
    public void resetAll() {
        for (int i = 0; i < itemCount; i++) {
            items[i].clear();
        }

        refreshRows();
    }

    /**
     * Rows are view rows. Without a filter they are array indexes; with one they are mapped
     * through filterRows. Only used items count as a change.
     */
    public void clearRows(final int... rows) {
        final int count = rows.length;
        if (count == 0) {
            return;
        }

        boolean dirty = false;

        if (filterRows == null) {
            for (int i = 0; i < count; i++) {
                final DecoderItem item = items[rows[i]];

                if (item.isUsed()) {
                    item.clear();
                    dirty = true;
                }
            }

            // The event spans from the first to the last given row. This covers them all when they
            // are in ascending order, as JTable.getSelectedRows returns them.
            fireTableRowsUpdated(rows[0], rows[count - 1]);
        } else {
            for (int i = 0; i < count; i++) {
                final DecoderItem item = items[filterRows[rows[i]]];

                if (item.isUsed()) {
                    item.clear();
                    dirty = true;
                }
            }

            // The loop reads filterRows before this rebuild, because the cleared items then drop
            // out of the filtered list.
            refreshRows();
        }

        if (dirty) {
            notifyChanged();
        }
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(final int targetCount) {
        if (itemCount == targetCount) {
            return;
        }

        // The array grows first so the new slots exist before they are filled.
        ensureCapacity(targetCount);

        for (int i = itemCount; i < targetCount; i++) {
            items[i] = new DecoderItem(1 + i);
        }

        // When shrinking, slots past the new count are set to null, which keeps the rule on the
        // items array.
        for (int i = targetCount; i < itemCount; i++) {
            items[i] = null;
        }

        itemCount = targetCount;

        // A shorter count can leave filter indexes past the end, so the filter rows are rebuilt.
        refreshRows();
    }

    /**
     * Doubles the length until it reaches targetCount and copies only the first itemCount items.
     * For example, length 1024 with target 3000 becomes 2048, then 4096.
     */
    private void ensureCapacity(final int targetCount) {
        if (targetCount > items.length) {
            int newLength = items.length * 2;

            while (newLength < targetCount) {
                newLength *= 2;
            }

            final DecoderItem[] newElements = new DecoderItem[newLength];

            for (int i = 0; i < itemCount; i++) {
                newElements[i] = items[i];
            }

            items = newElements;
        }
    }

    /**
     * Exports only used items, in ascending number order, with each number rebuilt as index plus
     * one. The rule is passed as stored, including -1.
     */
    public DecoderConfig toConfiguration() {
        final CircularArrayDeque entries = CircularArrayDeque.create();

        for (int i = 0; i < itemCount; i++) {
            final DecoderItem item = items[i];

            if (item.isUsed()) {
                final int number = 1 + i;
                final int rule = item.getRule();

                entries.add(new DecoderConfigEntry(number, item.getType(), item.getDescription(), rule));
            }
        }

        return DecoderConfig.fromCommand(ImmutableList.copyOfMutable(entries));
    }

    /**
     * Clears every item first, so the result holds only the configuration's entries. Entries
     * numbered outside 1..itemCount are ignored, and no notifyChanged is sent.
     */
    public void fromConfiguration(final DecoderConfig config) {
        for (int i = 0; i < itemCount; i++) {
            items[i].clear();
        }

        ensureCapacity(config.size());

        for (final DecoderConfigEntry entry : (Iterable<DecoderConfigEntry>) config) {
            final int number = entry.getNumber();

            if (number > 0 && number <= itemCount) {
                final DecoderItem item = items[number - 1];

                item.setType(entry.getType());
                item.setDescription(entry.getDescription());
                item.setRule(entry.getRule());
            }
        }

        refreshRows();
    }

    ///////////////////////////////////////////////////////
    ///  DATA
    ///////////////////////////////////////////////////////

    final DecoderItem findItemByType(final DecoderType type) {

        for (int i = 0; i < itemCount; i++) {
            final DecoderItem item = items[i];
            if (item.getType() == type) {
                return item;
            }
        }

        return null;
    }

    /**
     * Turns a view row into an array index; with a filter, row 0 means the first used item.
     */
    private int mapRow(final int row) {
        return (filterRows != null) ? filterRows[row] : row;
    }

    ///////////////////////////////////////////////////////
    ///  TABLE MODEL SUBCLASS
    ///////////////////////////////////////////////////////

    @Override
    protected int countRows() {
        // While filtering, the row count is the number of used items, not itemCount.
        return (filterRows != null) ? filterRows.length : itemCount;
    }

    protected DecoderItem getItem(final int row) {
        final int mappedRow = mapRow(row);
        return items[mappedRow];
    }

    /**
     * Writes through the filter map, so the item is stored at the mapped array slot.
     */
    protected void setItem(final int row, final DecoderItem item) {
        final int mappedRow = mapRow(row);
        items[mappedRow] = item;
    }

    @Override
    protected void setRow(final int row, final Object object) {
        setItem(row, (DecoderItem) object);
    }

    @Override
    protected Object getRow(final int row) {
        return getItem(row);
    }
}
