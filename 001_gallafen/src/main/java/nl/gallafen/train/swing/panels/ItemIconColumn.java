/*
 * Column that shows an item's image in a 45 by 20 box icon, with the image's tooltip text unless
 * it is hidden; it reports that it fills the row.
 */
package nl.gallafen.train.swing.panels;

import java.awt.image.BufferedImage;

import nl.gallafen.codec.Pair;
import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemImage;

public final class ItemIconColumn extends IconBase {
    public ItemIconColumn(final boolean visible) {
        super("item.icon", "item.icon", visible, new ImageBoxIcon(45, 20));
    }

    @Override
    protected void updateItem(final Item item) {
        final ItemImage image = item.getItemImage();
        if (image != null) {
            final Pair tooltip = image.getTooltip();
            ((ImageBoxIcon) icon).setImage((BufferedImage) image.getData());
            label.setIcon(icon);
            label.setToolTipText(tooltip.isHidden() ? null : tooltip.getText());
        } else {
            ((ImageBoxIcon) icon).setImage(null);
            label.setIcon(null);
            label.setToolTipText(null);
        }
    }

    @Override
    protected void clear() {
        super.clear();
        label.setIcon(null);
    }

    @Override
    public boolean fillsRow() {
        return true;
    }
}
