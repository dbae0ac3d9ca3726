/*
 * Table column that shows the description of each station block's layout item, or an empty string
 * when the block has no item.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;

class ItemDescriptionColumn2 extends TextColumnBase {
    final BlockTablePanel owner;


    ItemDescriptionColumn2(BlockTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }


    public Object getValue(StationBlockRef block) {
        LayoutBlock item = block.getItem();
        return (item != null) ? item.getDescription() : "";
    }

    /**
     * Casts the row to StationBlockRef, so another row type throws ClassCastException.
     */
    @Override
    public Object getValue(Object item) {
        return getValue((StationBlockRef) item);
    }
}
