package nl.gallafen.train.swing.blink;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import nl.gallafen.swing.zoom.ZoomMouseAdapter;
import nl.gallafen.swing.zoom.ZoomView;

/**
 * Zoom view of a board: it paints its contents in board units, repaints the overlays that follow
 * it (such as rulers) and takes one mouse handler for its input.
 */
public abstract class BoardPanelBase extends ZoomView {

    private static final long serialVersionUID = 1L;

    private ZoomMouseAdapter mouseHandler;

    protected BoardPanelBase( double factor ) {
        super( factor );
    }

    /**
     * Paints the contents; the graphics are scaled by the zoom and the bounds are in board units.
     */
    protected abstract void paintContents( Graphics2D g, Rectangle bounds );

    /**
     * Repaints the views that follow this one, such as rulers; none by default.
     */
    protected void repaintOverlays() {
    }

    @Override
    protected final void paintContent( Graphics2D g, Rectangle clip ) {
        paintContents( g, clip );
    }

    /**
     * Sets the size of the contents in board units, before the view is shown.
     */
    protected final void initContentSize( int width, int height ) {
        setContentSize( width, height );
    }

    /**
     * Repaints the view and its overlays.
     */
    public void redraw() {
        repaint();
        repaintOverlays();
    }

    /**
     * Repaints an area in board units together with a margin around it.
     */
    public final void repaintArea( double x, double y, double width, double height, int margin ) {
        repaintArea( x - margin, y - margin, width + 2 * margin, height + 2 * margin );
    }

    /**
     * @return the zoom at which the contents just fit in an area of the given size in pixels
     */
    public final double fitZoom( double width, double height ) {
        final int contentWidth = Math.max( 1, getContentWidth() );
        final int contentHeight = Math.max( 1, getContentHeight() );
        return Math.min( width / contentWidth, height / contentHeight );
    }

    /**
     * @return the width of the contents in pixels at the current zoom
     */
    public final int getScaledWidth() {
        return (int) Math.ceil( getContentWidth() * getZoom() );
    }

    /**
     * @return the height of the contents in pixels at the current zoom
     */
    public final int getScaledHeight() {
        return (int) Math.ceil( getContentHeight() * getZoom() );
    }

    /**
     * A copy of the graphics, scaled by the zoom of this view; the caller disposes it.
     */
    public final Graphics2D createGraphics( Graphics g ) {
        final Graphics2D g2 = (Graphics2D) g.create();
        g2.scale( getZoom(), getZoom() );
        return g2;
    }

    public final ZoomMouseAdapter getMouseHandler() {
        return mouseHandler;
    }

    /**
     * Takes the input of this view to the handler, in place of the one before; null stops it.
     */
    public void setMouseHandler( ZoomMouseAdapter handler ) {
        if ( mouseHandler != null ) {
            mouseHandler.uninstall();
        }
        mouseHandler = handler;
        if ( handler != null ) {
            handler.install( this );
        }
        redraw();
    }
}
