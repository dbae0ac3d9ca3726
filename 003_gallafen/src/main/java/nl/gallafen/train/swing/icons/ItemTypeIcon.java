package nl.gallafen.train.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.IntersectionDef;
import nl.gallafen.train.model.ItemKind;

/**
 * An icon for an item type.
 *
 * @see ItemKind
 */
public final class ItemTypeIcon implements Icon {

    /**
     * Scale factor passed to the constructor; it is kept but does not change the reported 16x16
     * size.
     */
    private final double	size;

    private ItemKind	type;

    /**
     * Creates a new icon.
     */
    public ItemTypeIcon() {
        this(1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public ItemTypeIcon(double scale) {
        this(ItemKind.OTHER, scale);
    }

    /**
     * Creates a new icon.
     */
    public ItemTypeIcon(ItemKind t) {
        this(t, 1.0);
    }

    /**
     * Creates a scaled icon.
     */
    public ItemTypeIcon(ItemKind t, double scale) {
        type = t;
        size = scale;
    }

    /**
     * Returns the item type.
     */
    public ItemKind getType() {
        return type;
    }
    
    /**
     * Returns the scale factor.
     */
    public double getSize() {
        return size;
    }    
    
    /**
     * Sets a new item type.
     */
    public void setType(ItemKind value) {
        type = value;
    }

    /**
     * Sets the item type from the given definition.
     */
    public void setTypeFrom(IntersectionDef d) {
        // A null definition falls back to OTHER, the same type the no-argument constructors use.
        if (d != null) type = d.getType(); else type = ItemKind.OTHER;
    }
    
    @Override
    public int getIconWidth() {
        return 16;
    }

    @Override
    public int getIconHeight() {
        return 16;
    }

    /**
     * Paints nothing, so the icon only reserves its 16x16 area.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }
}
