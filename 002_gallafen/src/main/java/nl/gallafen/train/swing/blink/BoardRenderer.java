package nl.gallafen.train.swing.blink;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.geom.Rect2;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.Palette;

/**
 * Painter of a board on a Swing panel: it draws on the graphics it is given, in board units, and
 * is shared by the panel and its rulers.
 */
public interface BoardRenderer extends Painter {

    /**
     * Draws from now on with the given graphics, until {@link #finish()}.
     */
    void setGraphics( Graphics2D g );

    /**
     * Ends the drawing on the graphics last given.
     */
    void finish();

    double getZoom();

    /**
     * The zoom the panel shows the board at; the graphics are already scaled by it.
     */
    void setZoom( double zoom );

    /**
     * Sets the area that is drawn, in board units.
     */
    void setClip( Rect2 clip );

    /**
     * Sets the board point at the origin of the page being drawn, in board units.
     */
    void setOffset( double x, double y );

    /**
     * @return the size of a cell of the board, in board units
     */
    int getCellSize();

    /**
     * @return the colour of the board under its items
     */
    Color getBackgroundColor();

    /**
     * Draws from now on with the colours of the theme.
     */
    void setStyle( Theme style );

    Canvas getCanvas();

    Palette getPalette();
}
