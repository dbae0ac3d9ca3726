/*
 * Shows a vehicle's image in a fixed-size, non-opaque cell that also selects the row. A single
 * ImageBoxIcon and a single label are reused. getComponent swaps in the row's image and tooltip
 * and returns the same label, so the component reflects only the most recent row. The minimum,
 * preferred and maximum widths are all the icon width plus one, and the minimum height is the icon
 * height.
 */
package nl.gallafen.train.swing.cell;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.swing.icon.ImageBoxIcon;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.editor3.ItemRow2;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying a vehicle's icon.
 */
public final class IconColumn extends BaseIconColumn<ItemRow2> {

    /**
     * Fixes the cell size. If getIconWidth returns the 45 passed here, every width is 46.
     */
    private final ImageBoxIcon blankIcon = new ImageBoxIcon(45, 20);

    public IconColumn(boolean simple) {
        super(Messages.get("item.icon"), simple);
        label.setText("");
        label.setIcon(blankIcon);
        label.setBorder(null);
    }

    /**
     * A click on the cell selects the row.
     */
    @Override
    public boolean isSelectionColumn() {
        return true;
    }

    @Override
    public JComponent getComponent(ItemRow2 row) {
        final VehicleModel model = (VehicleModel) row.getItem();
        // A row with no item and a row whose item has no settings both end in the same cleared
        // state.
        final ImageResource settings = model != null ? model.getSettings() : null;
        if (settings != null) {
            final ResourceKey key = settings.getSource();
            // The settings data must be a BufferedImage, or the cast throws ClassCastException.
            blankIcon.setImage((BufferedImage) settings.getData());
            // The tooltip shows the source name only when the key is not empty.
            label.setToolTipText(key.isEmpty() ? null : key.getName());
        } else {
            blankIcon.setImage(null);
            label.setToolTipText(null);
        }
        return label;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public boolean isWide() {
        return true;
    }

    private int getIconWidthPlusOne() {
        return blankIcon.getIconWidth() + 1;
    }

    private int getIconHeight() {
        return blankIcon.getIconHeight();
    }

    @Override
    public int getMinWidth() {
        return getIconWidthPlusOne();
    }

    @Override
    public int getWidth() {
        return getIconWidthPlusOne();
    }

    @Override
    public int getMaxWidth() {
        return getIconWidthPlusOne();
    }

    @Override
    public int getMinHeight() {
        return getIconHeight();
    }

}
