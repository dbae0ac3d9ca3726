/*
 * Supplies the description column of the item table: getValue casts each row to ItemRow and reads
 * the description from its info.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemInfo;
import nl.gallafen.train.model.ItemRow;
import nl.gallafen.train.swing.tables.TextColumn;

class DescriptionColumn4
    extends TextColumn
{
    final ItemTable2 owner;
    DescriptionColumn4(ItemTable2 owner, final String nameKey)
    {
        super(nameKey);
        this.owner = owner;
    }

    public String getDescription(final ItemRow model) {
        final ItemInfo item = model.getInfo();
        // A row without info shows an empty cell instead of failing.
        return item != null ? item.getDescription() : "";
    }

    @Override
    public Object getValue(Object model)
    {
        return getDescription((ItemRow) model);
    }
}
