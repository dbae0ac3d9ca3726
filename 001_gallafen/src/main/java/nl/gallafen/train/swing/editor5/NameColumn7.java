/*
 * Supplies the name column of the item table: getValue casts each row to ItemRow and reads the
 * name from its info.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemInfo;
import nl.gallafen.train.model.ItemRow;
import nl.gallafen.train.swing.tables.TextColumn;

class NameColumn7
    extends TextColumn
{
    final ItemTable2 owner;
    NameColumn7(ItemTable2 owner, final String nameKey)
    {
        super(nameKey);
        this.owner = owner;
    }

    public String getName(final ItemRow model) {
        final ItemInfo item = model.getInfo();
        // A row without info shows an empty name instead of failing.
        return item != null ? item.getName() : "";
    }

    @Override
    public Object getValue(Object model)
    {
        return getName((ItemRow) model);
    }
}
