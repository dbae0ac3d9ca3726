package nl.gallafen.swing.icon2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Simple Icon that wraps an Image and has a name
 *
 */
public final class NamedImageIcon implements Icon {

    /**
     * Constructor
     *
     * @param image - image to wrap
     * @param name - name to attach to image
     */
    public NamedImageIcon( BufferedImage image, String name ) {
        this.image = image;
        this.name = name;
    }

    /**
     * Get image within this wrapper
     *
     * @return image
     */
    public BufferedImage getImage() { return image; }

    /**
     * Get image name
     *
     * @return image name
     */
    public String getName() { return name; }

    @Override
    public int getIconWidth() { return image.getWidth(); }

    @Override
    public int getIconHeight() { return image.getHeight(); }

    @Override
    public void paintIcon( Component c, Graphics g, int x, int y ) {
        g.drawImage( image, x, y, null );
    }

    private final BufferedImage image;
    private final String name;
}
