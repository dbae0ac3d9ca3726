/*
 * Shows the BlockType of a LayoutBlock, keyed on PropertyKey2.TYPE under the localized block.type
 * heading, and sorts rows by type order with BlockComparator.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

/**
 * A column showing the block type of an item.
 */

public class BlockColumn extends TrainColumn {

    public BlockColumn() {
        super(Messages.get("block.type"), PropertyKey2.TYPE );
    }

    @Override
    public Class getValueClass() {
        return BlockType.class;
    }

    public Object getBlockType(LayoutBlock controller) {
        // A null block yields BlockType.NONE rather than a null value.
        return (controller == null ? BlockType.NONE : controller.getType());
    }

    @Override
    public Comparator getComparator() {
        return new BlockComparator(this);
    }

    @Override
    public Object getValue(Object o) {
        return getBlockType((LayoutBlock)o);
    }
}
