package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.StationBlock;

/**
 * The item name column for item tables.
 *
 */
class ItemNameColumn2 extends TextColumnBase {
    final BlockTablePanel owner;


    ItemNameColumn2(BlockTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }


    public Object getValue(StationBlock block) {
        Item item = block.getItem();
        // A block without an item shows an empty name instead of null.
        return (item != null) ? item.getName() : "";
    }

    @Override
    public Object getValue(Object item) {
        return getValue((StationBlock) item);
    }
}
