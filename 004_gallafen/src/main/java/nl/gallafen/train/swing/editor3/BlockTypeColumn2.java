/*
 * Table column that shows the block type of each station block row, falling back to BlockType.NONE
 * when the row has no layout item.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;

class BlockTypeColumn2 extends TextColumnBase {
    final BlockTablePanel owner;


    BlockTypeColumn2(BlockTablePanel owner, String name) {
        super(name);
        this.owner = owner;
    }


    public Object getValue(StationBlockRef block) {
        LayoutBlock item = block.getItem();
        return (item != null) ? item.getType() : BlockType.NONE;
    }

    @Override
    public Class getValueClass() {
        return BlockType.class;
    }

    /**
     * Casts each row to StationBlockRef, so a row of another type throws ClassCastException.
     */
    @Override
    public Object getValue(Object item) {
        return getValue((StationBlockRef) item);
    }
}
