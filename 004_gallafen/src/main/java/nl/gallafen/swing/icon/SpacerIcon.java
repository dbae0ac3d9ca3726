package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 * Icon representing an empty space
 *
 */
public final class SpacerIcon implements Icon {

    private final int width;
    private final int height;

    /**
     * Constructor
     *
     * @param width - spacer width in pixels
     * @param height - spacer heigth in pixels
     */
    public SpacerIcon( int width, int height ) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the width of the icon.
     *
     * @return an int specifying the fixed width of the icon.
     */
    @Override
    public int getIconWidth() {
        return width;
    }

    /**
     * Returns the height of the icon.
     *
     * @return an int specifying the fixed height of the icon.
     */
    @Override
    public int getIconHeight() {
        return height;
    }

    /**
     * Paint the icon
     *
     * @param component - the component rendering the icon
     * @param graphics - graphics context
     * @param x - left x coordinate to render icon
     * @param y - top y coordinate to render icon
     */
    @Override
    public void paintIcon( Component component, Graphics graphics, int x, int y ) {
        // Nothing is drawn for a zero or negative size, so a zero-size spacer only reserves layout
        // space. The previous paint is restored afterwards so the caller's graphics keeps its
        // colour.
        if ( width > 0 && height > 0 ) {
            Graphics2D g = (Graphics2D) graphics;
            Paint previous = g.getPaint();
            // The spacer is filled with a fully transparent colour, so anything drawn
            // underneath it stays visible.
            g.setColor( new Color( 0, 0, 0, 0 ) );
            g.fillRect( x, y, width, height );
            g.setPaint( previous );
        }
    }
}
