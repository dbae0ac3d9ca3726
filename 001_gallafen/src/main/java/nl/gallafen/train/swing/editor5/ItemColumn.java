/*
 * Base for the item table's columns. The title is looked up as a message key and the value class
 * is fixed at construction. A cell is editable only when isItemUsed accepts its row item, which by
 * default means the item has a type.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Column;
import nl.gallafen.util.Messages;

public abstract class ItemColumn extends Column {

    private final Class valueType;

    public ItemColumn(final String title, final Class<?> type) {
        super(Messages.getString(title));
        this.valueType = type;
    }

    public boolean isItemUsed(final DecoderItem item) {
        return item.isUsed();
    }

    @Override
    public Class<?> getValueClass() {
        return valueType;
    }

    @Override
    public boolean isEditable(final Object item) {
        return isItemUsed((DecoderItem) item);
    }
}
