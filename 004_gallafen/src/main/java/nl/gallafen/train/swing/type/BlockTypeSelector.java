package nl.gallafen.train.swing.type;

import java.util.Arrays;
import java.util.List;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.renderer.TrainIconRenderer;

/**
 * Block type selector.
 *
 */
public class BlockTypeSelector extends ComboBase {

    public BlockTypeSelector() {
        this("block.type");
    }

    public BlockTypeSelector(String key) {
        super(key, null);

        setRenderer(new TrainIconRenderer(true));

        // Only these six types are offered, in this order; FREE is selected first.
        final List list = Arrays.asList(new BlockType[] {
            BlockType.FREE, BlockType.STATION,
            BlockType.SHUNT, BlockType.SIDING,
            BlockType.TURNTABLE, BlockType.TRANSFER_TABLE
        });
        setItemsSelectingIndex(list, 0);
    }

    /**
     * Clearing selects the default type, so a cleared block editor still has a block type.
     */
    @Override
    public void clear() {
        selectDefault();
    }

    @Override
    public void selectDefault() {
        // NONE is not one of the listed items, so the default is a value outside the list.
        setValue(BlockType.NONE);
    }
}
