package nl.gallafen.swing.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;

/**
 * Zoom enabled canvas to view a number of printer pages.
 */
public class PageCanvas extends ZoomableComponent {

    private static final long serialVersionUID = 2133498798742145873L;

    /** Scaling factor to switch from printer points to screen points. */
    private static final double PAGE_SCALE = 1.3611111111111112;

    /** Pixels between page edge and component edge. */
    private static final int PAGE_OFFSET = 16;

    // Colors used for drawing the page margins.
    private final Color paperColor = Color.WHITE;
    private final Color borderColor = Color.BLACK;

    private Pageable pageable = null; ///< Printable data.
    private int pageIndex = 0; ///< Current page being displayed.
    private final Rectangle2D.Double pageBounds = new Rectangle2D.Double();

    /**
     * Construction initializing fields.
     * @param pageable Printable data as a page enumerator.
     */
    public PageCanvas(final Pageable pageable) {
        super(1.0);
        this.pageable = pageable;
        setUnitSize(800, 600);
    }

    /** @return Component's mouse handler. */
    @Override
    public AbstractMouseHandler getContent() {
        return null;
    }

    /** Lays out and repaints the displayed page. */
    @Override
    public void updateLayout() {
        refreshPage();
    }

    /** @param pageFormat Printer supplied page format. */
    public void setPageFormat(final PageFormat pageFormat) {
        // Page points are scaled to screen size plus a 16 pixel margin on each side. For example,
        // a 612 point wide page gives ceil(612 * 1.3611 + 32) = 866 pixels.
        final int width = (int) Math.ceil(pageFormat.getWidth() * PAGE_SCALE + 2.0 * PAGE_OFFSET);
        final int height = (int) Math.ceil(pageFormat.getHeight() * PAGE_SCALE + 2.0 * PAGE_OFFSET);
        updateUnitSize(width, height);
    }

    /** @param pageable Printable data as a page enumerator. */
    public void setPageable(final Pageable pageable) {
        this.pageable = pageable;
    }

    /** @return Index of page being displayed (zero based). */
    public int getPageIndex() {
        return pageIndex;
    }

    /** @param pageIndex Index of page to display (zero based). */
    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** @return Total number of pages being displayed. */
    public int getPageCount() {
        // This throws when no pageable has been set.
        return pageable.getNumberOfPages();
    }

    /** Switch to the next page, if possible. */
    public boolean nextPage() {
        if (pageable != null) {
            final int pageCount = pageable.getNumberOfPages();
            // With an unknown page count, moving forward is always allowed. The printable reports
            // the end by drawing nothing.
            if ((pageCount == Pageable.UNKNOWN_NUMBER_OF_PAGES) || ((pageIndex + 1) < pageCount)) {
                // We know there is a next page, switch to it.
                ++pageIndex;
                return true;
            }
        }
        // We could not switch to a next page.
        return false;
    }

    /** Switch to the previous page, if possible. */
    public boolean previousPage() {
        // The index never drops below zero. A null pageable blocks the move in both directions.
        if ((pageable != null) && (pageIndex > 0)) {
            --pageIndex;
            return true;
        } else {
            return false;
        }
    }

    /** Refresh display after the current page was switched. */
    public void refreshPage() {
        revalidate();
        repaint();
    }

    /**
     * Paints the current page.
     * @param g2d Swing graphic context.
     * @param bounds Bounds of all units in pixels.
     */
    @Override
    public void paintContent(final Graphics2D g2d, final Rectangle bounds) {

        if (pageable == null) {
            return;
        }
        try {
            // Get the data for the current page.
            final Printable printable = pageable.getPrintable(pageIndex);
            final PageFormat pageFormat = pageable.getPageFormat(pageIndex);

            // Calculate the screen scaled page size.
            final double screenPageHeight = getUnitHeight() - 2.0 * PAGE_OFFSET;
            final double screenPageWidth = getUnitWidth() - 2.0 * PAGE_OFFSET;
            // A unit size no larger than both margins would give an empty or negative page, so
            // nothing is drawn.
            if ((screenPageHeight <= 0) || (screenPageWidth <= 0)) {
                return; // Invalid screen area.
            }

            // Get the bounds of the page under the current zoom.
            pageBounds.setRect(PAGE_OFFSET, PAGE_OFFSET, screenPageWidth, screenPageHeight);

            // Paint the paper first.
            g2d.setColor(paperColor);
            // The paper is filled before the border is drawn, so the fill does not paint over the
            // outline.
            g2d.fill(pageBounds);

            // Paint the border around the page.
            g2d.setColor(borderColor);
            g2d.draw(pageBounds);

            // Work from the page's origin.
            g2d.translate(pageBounds.getX(), pageBounds.getY());

            // Scale the data to fit the current page size.
            final double pageWidth = pageFormat.getWidth();
            final double pageHeight = pageFormat.getHeight();
            // A zero page size would give an infinite scale, so the content is skipped in that
            // case.
            if ((pageHeight > 0) && (pageWidth > 0)) {
                final double scaleX = pageBounds.getWidth() / pageWidth;
                final double scaleY = pageBounds.getHeight() / pageHeight;
                // Separate X and Y factors stretch the page's point coordinates onto the screen
                // rectangle. The printable then draws in page points.
                g2d.scale(scaleX, scaleY);

                // Draw the page's content.
                printable.print(g2d, pageFormat, pageIndex);
            }
        } catch (final PrinterException | IndexOutOfBoundsException ex) {
            // Ignore, just don't draw the data.
        }
    }

    /** @return Height of the reference content. */
    @Override
    protected int getContentHeight() {
        return 10;
    }

    /** @return The width of reference content. */
    @Override
    protected int getContentWidth() {
        return 10;
    }

    /** @return Horizontal block size. */
    @Override
    protected int getHorizontalBlockSize() {
        return 100;
    }

    /** @return Vertical block size. */
    @Override
    protected int getVerticalBlockSize() {
        return 100;
    }
}
