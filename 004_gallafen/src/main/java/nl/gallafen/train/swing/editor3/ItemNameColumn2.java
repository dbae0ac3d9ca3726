/*
 * Table column showing each station block's item name from getName2, or an empty string when the
 * block has no item.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;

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


    public Object getValue(StationBlockRef block) {
        LayoutBlock item = block.getItem();
        return (item != null) ? item.getName2() : "";
    }

    /**
     * Each row must be a StationBlockRef, otherwise the cast throws ClassCastException.
     */
    @Override
    public Object getValue(Object item) {
        return getValue((StationBlockRef) item);
    }
}
