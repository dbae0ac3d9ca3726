/*
 * Icon that hands a size factor and a yes/no flag to TrackItem2 for both its dimensions and its
 * drawing.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.swing.render.TrackItem2;

/**
 * Basic icon with yes/no status
 */
public class BooleanIcon implements Icon {

    private final double size;
    /**
     * The flag is boxed, so it can be null, and it stays null until setSelected runs; the renderer
     * receives it as is.
     */
    private Boolean selected;

    public BooleanIcon() {
        this( 1.0 );
    }

    public BooleanIcon( double size ) {
        this.size = size;
    }

    public void setSelected( Boolean selected ) {
        this.selected = selected;
    }

    @Override
    public int getIconWidth() {
        return TrackItem2.sizeWidth( size );
    }

    @Override
    public int getIconHeight() {
        return TrackItem2.sizeHeight( size );
    }

    @Override
    public void paintIcon( Component c, Graphics g, int x, int y ) {
        TrackItem2.paintIcon( g, x, y, size, selected );
    }

}
