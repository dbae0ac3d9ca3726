/*
 * Draws a ruler strip along the top or the left of a SwitchboardPanel, with one tick per board
 * cell and a shaded band over the bounds that the panel's mouse handler reports. The ruler shares
 * the board's BoardRenderer: each paint sets the renderer's graphics, zoom and clip, draws, and
 * then calls finish. The orientation is fixed at creation by the two factory methods. The tooltip
 * shows the 1-based number of the cell under the mouse.
 */
package nl.gallafen.train.swing.blink;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.geom.Rect2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.Palette;

public final class RulerPanel extends JComponent {

    private static final long serialVersionUID = -1598194806197500218L;

    /**
     * Thickness of the strip in screen pixels; the tick lengths are derived from it.
     */
    private static final int cellSize = 14;

    private final SwitchboardPanel board;

    private final BoardRenderer renderer;
    private final RulerOrientation orientation;

    /**
     * Reused on every paint, because getClipBounds fills in this rectangle instead of allocating a
     * new one.
     */
    private final Rectangle clipBounds;

    public static RulerPanel createColumnRuler( SwitchboardPanel board, BoardRenderer painter ) {
        return new RulerPanel( board, painter, RulerOrientation.COLUMNS );
    }

    public static RulerPanel createRowRuler( SwitchboardPanel board, BoardRenderer painter ) {
        return new RulerPanel( board, painter, RulerOrientation.ROWS );
    }

    private RulerPanel( SwitchboardPanel board, BoardRenderer painter, RulerOrientation orientation ) {
        this.board = board;
        this.renderer = painter;
        this.orientation = orientation;
        this.clipBounds = new Rectangle();
        setOpaque( false );
        // The empty text itself is never shown; getToolTipText(MouseEvent) computes the real text
        // for each mouse position.
        setToolTipText( "" ); // so Java knows we want tooltips
    }

    @Override
    public final Dimension getPreferredSize() {
        // The long side matches the board's scaled size. The short side is always cellSize pixels.
        int w, h;
        switch ( orientation ) {
        case COLUMNS:
            w = board.getScaledWidth();
            h = cellSize;
            break;

        case ROWS:
            w = cellSize;
            h = board.getScaledHeight();
            break;

        default:
            w = h = cellSize;
            break;
        }
        return new Dimension( w, h );
    }

    @Override
    public final String getToolTipText( MouseEvent event ) {
        int x;
        switch ( orientation ) {
        case COLUMNS:
            x = event.getX();
            break;

        case ROWS:
            x = event.getY();
            break;

        default:
            x = -1;
            break;
        }
        if ( x < 0 )
            return null;
        // Divides the pixel position by the on-screen cell size and counts from 1. With zoom 2.0
        // and a renderer cell size of 21, a cell spans 42 pixels, so x = 100 gives 100 / 42 =
        // 2.38, which truncates to 2 and is shown as 3.
        return Integer.toString( (int) ( x / ( board.getZoom() * renderer.getCellSize() ) ) + 1 );
    }

    @Override
    protected final void paintComponent( Graphics g ) {
        final double totalZoom = board.getZoom();
        final Graphics2D g2 = board.createGraphics( g );
        // Null when the mouse handler reports no editor bounds, as the base handler does; in that
        // case no band is drawn.
        final Bounds track = board.getTrackState();
        final Rectangle curView = g2.getClipBounds( clipBounds );
        final Rect2 clip = new Rect2( curView.getX(), curView.getY(), curView.getWidth(), curView.getHeight() );

        renderer.setGraphics( g2 );
        renderer.setZoom( totalZoom );
        renderer.setClip( clip );

        switch ( orientation ) {
        case COLUMNS:
            paintColumns( track );
            break;

        case ROWS:
            paintRows( track );
            break;
        }

        // finish comes after all drawing. The Graphics2D obtained from createGraphics is disposed
        // only after the renderer is done with it.
        renderer.finish();
        g2.dispose();
    }

    protected final void paintColumns( Bounds t ) {
        final Canvas canvas = renderer.getCanvas();
        final Palette palette = renderer.getPalette();
        final int offset = renderer.getCellSize();
        final int cols = board.getModel().getColumns();

        // The strip is drawn in board units that the renderer scales by the zoom, so dividing by
        // the zoom keeps it cellSize pixels thick on screen. At zoom 0.5 the length is ceil(14 /
        // 0.5) = 28 units, minor ticks are 9.33 units and major ticks 18.67.
        final double length = Math.ceil( (double) cellSize / renderer.getZoom() );
        final double minor = length / 3.0;
        final double major = minor * 2.0;

        canvas.setStroke( Stroke.SOLID );
        canvas.setColor( palette.getRulerBackground() );
        // The background spans every column, offset units each, whatever part is clipped.
        canvas.fillRect( 0.0, 0.0, offset * cols, length );

        if ( t != null ) {
            applyTrackStyle( canvas, t );
            canvas.fillRect( t.getX(), 0.0, t.getWidth(), length );
        }
        canvas.setColor( palette.getRulerForeground() );

        // long tick every 10, medium every 5, short otherwise
        double k;
        // The loop runs to cols inclusive so the far edge of the last column also gets a tick. For
        // example, i = 0 and i = 10 reach the full length, i = 5 and i = 15 reach two thirds, and
        // the others reach one third.
        for ( int i = 0; i <= cols; i++ ) {
            k = i * offset;
            if ( ( i % 5 ) == 0 ) {
                canvas.drawLine( k, 0.0, k, ( ( i % 10 ) == 0 ) ? length : major );
            } else {
                canvas.drawLine( k, 0.0, k, minor );
            }
        }
    }

    protected final void paintRows( Bounds t ) {
        final Canvas canvas = renderer.getCanvas();
        final Palette palette = renderer.getPalette();
        final int offset = renderer.getCellSize();

        final double length = Math.ceil( (double) cellSize / renderer.getZoom() );
        // rows is held as a double, so the inclusive loop below compares the int index against it.
        final double rows = board.getModel().getRows();
        final double minor = length / 3.0;
        final double major = minor * 2.0;

        canvas.setStroke( Stroke.SOLID );
        canvas.setColor( palette.getRulerBackground() );
        canvas.fillRect( 0.0, 0.0, length, offset * rows );

        if ( t != null ) {
            applyTrackStyle( canvas, t );
            canvas.fillRect( 0.0, t.getY(), length, t.getHeight() );
        }
        canvas.setColor( palette.getRulerForeground() );

        double k;
        // Same tick pattern as paintColumns, drawn horizontally from the left edge down the strip.
        for ( int i = 0; i <= rows; i++ ) {
            k = i * offset;
            if ( ( i % 5 ) == 0 ) {
                canvas.drawLine( 0.0, k, ( ( i % 10 ) == 0 ) ? length : major, k );
            } else {
                canvas.drawLine( 0.0, k, minor, k );
            }
        }
    }

    private static void applyTrackStyle( Canvas canvas, Bounds t ) {
        // A band spanning more than one tile in either direction is dusty rose; a single tile is
        // light blue.
        canvas.setColor( ( ( t.getTileWidth() > 1 ) || ( t.getTileHeight() > 1 ) ) ? Board.DUSTY_ROSE : Board.LIGHT_BLUE );
    }

}
