/*
 * Shows a locomotive's settings image in the column's shared image box icon, with the image
 * source's name as tooltip. The column is marked wide.
 */
package nl.gallafen.train.swing.cell;

import java.awt.image.BufferedImage;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.Locomotive;

public final class ItemIconColumn extends IconColumnBase {
    public ItemIconColumn(boolean visible) {
        // The icon is a 45×20 ImageBoxIcon, which updateItem casts back to ImageBoxIcon.
        super("item.icon", "item.icon", visible, new ImageBoxIcon(45, 20));
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        ImageResource item = locomotive.getSettings();
        // Without settings the box is emptied and icon and tooltip are removed, so no earlier
        // image stays on the label.
        if (item != null) {
            ResourceKey source = item.getSource();
            BufferedImage image = (BufferedImage)item.getData();
            ((ImageBoxIcon)icon).setImage(image);
            label.setIcon(icon);
            // An empty source gives no tooltip.
            label.setToolTipText(source.isEmpty() ? null : source.getName());
        }
        else {
            ((ImageBoxIcon)icon).setImage(null);
            label.setIcon(null);
            label.setToolTipText(null);
        }
    }

    @Override
    protected void clear() {
        // The base clear keeps the icon, so it is dropped here.
        super.clear();
        label.setIcon(null);
    }

    @Override
    public boolean isWide() {
        return true;
    }
}
