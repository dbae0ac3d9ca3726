package nl.gallafen.train.swing.blink;

import java.awt.Color;
import java.awt.Graphics2D;

import nl.gallafen.geom.Rect2;
import nl.gallafen.graphics.Bounds;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Point2;
import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.item.Theme;
import nl.gallafen.train.item.layout.RenderSettings;
import nl.gallafen.train.layout.Palette;
import nl.gallafen.train.layout.TrackPainter;

/**
 * Renderer of a switchboard panel: the track painter on a Java2D canvas. The grid of the board
 * is drawn while the panel is in edit mode.
 */
public final class DefaultBoardRenderer extends TrackPainter implements BoardRenderer {

    private final SwitchboardPanel panel;
    private final SwingCanvas canvas;
    private Point2 offset = new Point2( 0, 0 );

    public DefaultBoardRenderer( SwitchboardPanel panel, RenderSettings config, Theme style ) {
        this( panel, config, style, new SwingCanvas() );
    }

    private DefaultBoardRenderer( SwitchboardPanel panel, RenderSettings config, Theme style, SwingCanvas canvas ) {
        super( canvas, config.getPaintMode(), style );
        this.panel = panel;
        this.canvas = canvas;
    }

    @Override
    public void setGraphics( Graphics2D g ) {
        canvas.reset();
        canvas.setGraphics( g );
    }

    @Override
    public void finish() {
        canvas.reset();
    }

    @Override
    public double getZoom() {
        return getScale();
    }

    @Override
    public void setZoom( double zoom ) {
        setScale( zoom );
    }

    @Override
    public void setClip( Rect2 clip ) {
        setClip( new Bounds( clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight() ) );
    }

    /**
     * Records the board point at the origin of the page being drawn; the graphics given are
     * already moved there.
     */
    @Override
    public void setOffset( double x, double y ) {
        this.offset = new Point2( x, y );
    }

    /**
     * @return the board point at the origin of the page last drawn
     */
    public Point2 getOffset() {
        return offset;
    }

    @Override
    public int getCellSize() {
        return getGridSize();
    }

    @Override
    public Color getBackgroundColor() {
        return new Color( getTheme().background().getArgb(), true );
    }

    @Override
    public void setStyle( Theme style ) {
        applyTheme( style );
    }

    @Override
    public Canvas getCanvas() {
        return canvas;
    }

    @Override
    public Palette getPalette() {
        return getTheme();
    }

    @Override
    public boolean isAnimated() {
        return panel.isEditMode();
    }
}
