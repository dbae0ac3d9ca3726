/*
 * Column that shows which block an item is linked to: a decoder's link block or an accessory's
 * link source, faded when the item is inactive or disabled.
 */
package nl.gallafen.train.swing.panels;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Item2;

public final class BlockStatusColumn extends BaseColumn {
    public BlockStatusColumn(final boolean visible) {
        super("block", visible);
    }

    @Override
    protected void update(final Item2 item, final boolean expanded) {
        if (item instanceof Decoder) {
            final Decoder decoder = (Decoder) item;
            setItemText(decoder.getLink().getBlock());
            setFaded(decoder.isActive());
        } else if (item instanceof Accessory2) {
            final Accessory2 accessory = (Accessory2) item;
            setItemText(accessory.getLink().getSource());
            setFaded(accessory.isEnabled());
        } else if (item instanceof Item) {
            // Other items get empty text; a plain item is still faded by isActive, and anything
            // else is never faded.
            final Item plain = (Item) item;
            clearText();
            setFaded(isActive(plain));
        } else {
            clearText();
            setFaded(true);
        }
    }

    @Override
    public Item2 findBlock(final Item2 item) {
        // Picks the block by the same rules as update, so the block found matches the text shown;
        // returns null for any other item.
        if (item instanceof Decoder) {
            return ((Decoder) item).getLink().getBlock();
        } else if (item instanceof Accessory2) {
            return ((Accessory2) item).getLink().getSource();
        } else {
            return null;
        }
    }
}
