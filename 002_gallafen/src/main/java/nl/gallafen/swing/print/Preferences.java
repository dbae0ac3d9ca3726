package nl.gallafen.swing.print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

/**
 * A view that can be printed in cells: each cell is one page of the view, painted on its own.
 */
public interface Preferences {

    /**
     * @return the menu of the view, or null when it has none
     */
    JPopupMenu getPopupMenu();

    /**
     * Lets go of the content of the view; it is not printed afterwards.
     */
    void release();

    /**
     * @return the number of contents the view prints, 0 when it has none
     */
    int getActiveCount();

    /**
     * Paints one cell of the view in the given area.
     *
     * @param g the graphics to paint on
     * @param area the area of the page
     * @param cellIndex the cell to paint, counted from 0
     * @param doExternalZoom true to count the cells only, without painting
     * @return {@link PageSource#CONTINUE} while more cells follow, 0 for the last cell and
     *         {@link PageSource#DONE} for a cell out of range
     */
    double paintCell(Graphics2D g, Rectangle2D area, int cellIndex, boolean doExternalZoom);
}
