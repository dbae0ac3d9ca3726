/*
 * Combo box of BlockDirection values loaded through setItemsAt, with PREFERRED chosen by
 * selectDefault.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.BlockDirection;

/**
 * Block direction selector.
 *
 */
public class BlockDirectionSelector extends ComboBase {

    public BlockDirectionSelector() {
        this("block.direction");
    }

    public BlockDirectionSelector(String key) {
        super(key, null);

        setItemsAt(BlockDirection.values(), 2);
    }

    @Override
    public void selectDefault() {
        setValue(BlockDirection.PREFERRED);
    }
}
