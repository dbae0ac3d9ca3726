/*
 * Boolean column that shows and edits each row's selection flag; ItemTablePanel.addSelected adds
 * the flagged rows. Every row is editable, and a non-Boolean edit returns null without changing
 * the flag.
 */
package nl.gallafen.train.swing.editor3;

class SelectedColumn extends SortableColumn {
    final ItemTablePanel owner;

    SelectedColumn(ItemTablePanel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    public final Class getValueClass() {
        return Boolean.class;
    }

    public final Boolean getValue(ValueFlag entry) {
        return entry.isFlag();
    }

    public final boolean isEditable(ValueFlag entry) {
        return true;
    }

    public final ValueFlag convertValue(ValueFlag entry, Object value) {
        if (value instanceof Boolean) {
            entry.setFlag(((Boolean) value).booleanValue());
            return entry;
        }
        return null;
    }

    @Override
    public Comparable getSortKey(ValueFlag row) {
        // The flag is the sort key, so by Boolean ordering unselected rows (false) come before
        // selected ones (true).
        return getValue(row);
    }

    @Override
    public Object convertValue(Object entry, Object value) {
        return convertValue((ValueFlag) entry, value);
    }

    @Override
    public Object getValue(Object entry) {
        return getValue((ValueFlag) entry);
    }

    @Override
    public boolean isEditable(Object entry) {
        return isEditable((ValueFlag) entry);
    }
}
