/*
 * Column that shows the block element held by a BlockSource, with its label and entity tooltip, at
 * a fixed width of 60 pixels.
 */
package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.editor5.BlockSource;
import nl.gallafen.util.Messages;

public final class BlockLabelColumn extends AbstractColumn<BlockSource> {
    public BlockLabelColumn(final boolean visible) {
        super(Messages.getString("block"), visible);
    }

    @Override
    public JComponent createComponent(final BlockSource businessItem) {
        final Element2 block = businessItem.getItem();
        // Elements that are not an Item2 are passed as null and so show a dash.
        setItemText(block instanceof Item2 ? (Item2) block : null);
        return label;
    }

    @Override
    public int getWidth() {
        return 60;
    }
}
