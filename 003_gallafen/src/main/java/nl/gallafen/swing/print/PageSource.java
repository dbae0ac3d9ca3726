package nl.gallafen.swing.print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A service that provides printable pages.
 */
public interface PageSource {
    /** A page count that indicates the total number of pages is unknown. */
    int UNKNOWN_COUNT = -1;
    /** Indicator that the page output is done. */
    double DONE = -1.0;
    /** Indicator that printing of additional pages is requested. */
    double CONTINUE = -2.0;

    /**
     * @return the number of pages, 
     * or {@code UNKNOWN_COUNT} if it is unknown
     */
    int getPageCount();

    /**
     * Outputs the content, subject to the specified constraints.
     * @param g the graphics device to print on
     * @param pageBounds the allowed page area
     * @param pageNo the requested output page number
     * @param measureOnly indicates if no actual printing should occur
     * @return {@code DONE} (-1) if this was the last page,
     * {@code CONTINUE} (-2) if more output is available
     */
    double printPage(Graphics2D g, Rectangle2D pageBounds, int pageNo, boolean measureOnly);
}
