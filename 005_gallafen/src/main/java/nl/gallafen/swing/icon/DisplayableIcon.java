package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

import nl.gallafen.train.model.Displayable;

/**
 * A square icon that shows the image of a {@link Displayable}, scaled to the icon size; it stays
 * blank while there is no item or the item has no image.
 */
public final class DisplayableIcon implements Icon {

    private final int size;
    private Displayable item;

    public DisplayableIcon(IconSize size) {
        this.size = size.getSize();
    }

    public Displayable getItem() {
        return item;
    }

    public void setItem(Displayable item) {
        this.item = item;
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Image image = item != null ? item.getImage() : null;
        if (image != null) {
            g.drawImage(image, x, y, size, size, c);
        }
    }
}
