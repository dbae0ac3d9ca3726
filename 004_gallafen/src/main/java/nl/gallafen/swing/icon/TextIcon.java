package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;

/**
 * Icon with a (fixed) background color and an optional text.
 *
 */
public final class TextIcon implements Icon {

    private int width;
    private int height;
    private String text;
    private Color color;
    private Font font;

    /**
     * Constructor
     *
     * @param size - icon size
     */
    public TextIcon( IconSize size ) {
        this( size, null, null, null );
    }

    /**
     * Constructor
     *
     * @param width - icon width
     * @param height - icon height
     */
    public TextIcon( int width, int height ) {
        this( width, height, null, null, null );
    }

    /**
     * Constructor
     *
     * @param size - icon size
     * @param text - optional text
     * @param color - optional (foreground) color for text
     * @param font - optional font for text
     */
    public TextIcon( IconSize size, String text, Color color, Font font ) {
        this( size.getSize(), size.getSize(), text, color, font );
    }

    /**
     * Constructor
     *
     * @param width - icon width
     * @param height - icon height
     * @param text - optional text
     * @param color - optional (foreground) color for text
     * @param font - optional font for text
     */
    public TextIcon( int width, int height, String text, Color color, Font font ) {
        this.width = width;
        this.height = height;
        this.text = text;
        this.color = color;
        this.font = font;
    }

    /**
     * Set icon text
     *
     * @param text to display in icon
     */
    public void setText( String text ) { this.text = text; }

    /**
     * Set color to draw text with
     *
     * @param color to draw text with
     */
    public void setColor( Color color ) { this.color = color; }

    /**
     * Set font to draw text with
     *
     * @param font to draw icon text with
     */
    public void setFont( Font font ) { this.font = font; }

    /**
     * Returns the width of the icon.
     *
     * @return an int specifying the fixed width of the icon.
     */
    @Override
    public int getIconWidth() { return width + 1; }

    /**
     * Returns the height of the icon.
     *
     * @return an int specifying the fixed height of the icon.
     */
    @Override
    public int getIconHeight() { return height + 1; }

    /**
     * Paint the icon, i.e. a simple flat rectangle. And optionally some text
     *
     * @param component - the component rendering the icon
     * @param graphics - graphics context
     * @param x - left x coordinate to render icon in this
     * @param y - top y coordinate to render icon
     */
    @Override
    public void paintIcon( Component component, Graphics graphics, int x, int y ) {
        // The background fill is skipped when the width or height is not positive, and the text is
        // skipped along with it.
        if ( width > 0 && height > 0 ) {
            graphics.setColor( component.getBackground() );
            graphics.fillRect( x, y, width, height );
            if ( text != null ) {
                // The text is drawn on an antialiased copy, so hints, colour and font changes stay
                // off the caller's graphics. The copy is disposed afterwards.
                Graphics2D g = GraphicsUtils.antialiasedCopy( graphics );
                g.setColor( color != null ? color : component.getForeground() );
                g.setFont( font != null ? font : component.getFont() );
                FontMetrics metrics = g.getFontMetrics();
                int textWidth = metrics.stringWidth( text );
                // The text is centred horizontally using float precision. Vertically, the baseline
                // is placed at the ascent, so the text is top-aligned rather than centred.
                float drawX = x + (width - textWidth) / 2.0f;
                g.drawString( text, drawX, y + metrics.getAscent() );
                g.dispose();
            }
        }
    }
}
