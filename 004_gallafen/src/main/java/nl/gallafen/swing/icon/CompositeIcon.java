package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.common.SimpleList;

/**
 * Icon consisting of multiple horizontally concatenated icons
 *
 */
public class CompositeIcon implements Icon {

    private final SimpleList<Icon> icons = SimpleList.create();
    private int gap;

    /**
     * Constructor
     *
     * @param gap - spacing between concatenated icons
     */
    public CompositeIcon( int gap ) {
        this.gap = gap;
    }

    /**
     * Remove all icons
     */
    public void clear() { icons.clear(); }

    /**
     * Add an icon
     *
     * @param icon - icon to add
     */
    public void add( Icon icon ) { icons.add( icon ); }

    /**
     * Remove an icon previously added
     *
     * @param icon - icon to remove
     */
    public void remove( Icon icon ) { icons.remove( icon ); }

    /**
     * Calculate the height of this composite icon
     *
     * @return - composite icon height
     */
    @Override
    public int getIconHeight() {
        int maximum = 0;
        for ( Icon icon : icons ) {
            int height = icon.getIconHeight();
            if ( height > maximum ) {
                maximum = height;
            }
        }
        return maximum;
    }

    /**
     * Calculate the width of this composite icon
     *
     * @return - composite icon width
     */
    @Override
    public int getIconWidth() {
        int width = 0;
        for ( Icon icon : icons ) {
            // A gap is added only before icons that follow an earlier width. With a gap of 2 and
            // widths 16 and 12 the result is 16 + 2 + 12 = 30. After a zero-width first icon, no
            // gap is added.
            if ( width > 0 ) {
                width += gap;
            }
            width += icon.getIconWidth();
        }
        return width;
    }

    /**
     * Draw all composing icons
     *
     * @param component - the component rendering the icon
     * @param graphics - graphics context
     * @param x - left coordinate of the icon
     * @param y - top y coordinate of icon
     */
    @Override
    public void paintIcon( Component component, Graphics graphics, int x, int y ) {
        // This is the tallest child's height. Each child is centred within it, so a 12 px icon
        // next to a 16 px one is drawn 2 px lower.
        int height = getIconHeight();
        int offset = 0;
        for ( Icon icon : icons ) {
            /*
             * Draw icon, centering it vertically
             */
            icon.paintIcon( component, graphics, x + offset, y + ( height - icon.getIconHeight() ) / 2 );
            // Unlike getIconWidth, the gap is added after every icon, including zero-width ones.
            // Painting can therefore spread wider than the reported width.
            offset += icon.getIconWidth() + gap;
        }
    }
}
