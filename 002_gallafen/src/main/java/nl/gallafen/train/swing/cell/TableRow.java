package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.table.Row;
import nl.gallafen.util.ResourceItem;

/**
 * A row of the train table; the item is null for rows that only show part of their parent.
 */
public interface TableRow extends Row {

    @Override
    ResourceItem getItem();
}
