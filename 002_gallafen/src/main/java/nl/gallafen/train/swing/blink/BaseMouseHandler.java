package nl.gallafen.train.swing.blink;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JComponent;

import nl.gallafen.graphics.Point2;
import nl.gallafen.swing.zoom.ZoomMouseAdapter;
import nl.gallafen.train.item.TextAppender;
import nl.gallafen.train.item.Detail;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.swing.listeners.SelectionView;

/**
 * Common mouse handler that builds hover descriptions through the shared TextAppender. It has no
 * editor state and no overlays.
 */
public class BaseMouseHandler extends ZoomMouseAdapter implements SelectionView, KeyListener {

    protected final SwitchboardPanel board;
    private final TextAppender appender;

    public BaseMouseHandler( SwitchboardPanel board, TextAppender appender ) {
        this.board = board;
        this.appender = appender;
    }

    @Override
    public final Board getModel() {
        return board.getModel();
    }

    @Override
    public Bounds getEditorState() {
        return null;
    }

    @Override
    public void paintBelow( Painter painter ) {
    }

    @Override
    public void paintAbove( Painter painter ) {
    }

    @Override
    public String selectAt( int x, int y, MouseEvent event ) {
        if ( appender != null ) {
            appender.setMode( modeOf( event ) );
            final Point2 p = new Point2( x, y );
            // The first item that contains the point and writes a description gets it; the text is
            // then read and the appender is cleared for the next lookup.
            final BoardItem span = getModel().findFirst( (Predicate<BoardItem>) item -> item.containsAt( p ) && item.appendStatus( new AppenderWriter( appender ), p ) );
            if ( span != null ) {
                String info = appender.toString();
                appender.clear();
                return info;
            }
        }
        return null;
    }

    /**
     * Takes the mouse and the keys of the component; the component gets the focus when it is
     * clicked, so that its keys arrive here.
     */
    @Override
    public void install( JComponent component ) {
        super.install( component );
        component.addKeyListener( this );
        component.setFocusable( true );
    }

    @Override
    public void uninstall() {
        final JComponent component = getComponent();
        if ( component != null ) {
            component.removeKeyListener( this );
        }
        super.uninstall();
    }

    /**
     * The point of the event on the board, in board units.
     */
    protected final int toBoardX( MouseEvent event ) {
        return (int) Math.floor( event.getX() / board.getZoom() );
    }

    protected final int toBoardY( MouseEvent event ) {
        return (int) Math.floor( event.getY() / board.getZoom() );
    }

    @Override
    public void mousePressed( MouseEvent event ) {
        board.requestFocusInWindow();
        mousePressed( toBoardX( event ), toBoardY( event ), event );
    }

    @Override
    public void mouseReleased( MouseEvent event ) {
        mouseReleased( toBoardX( event ), toBoardY( event ), event );
    }

    @Override
    public void mouseDragged( MouseEvent event ) {
        mouseDragged( toBoardX( event ), toBoardY( event ), event );
    }

    /**
     * A button is pressed at the point of the board; nothing by default.
     */
    public void mousePressed( int x, int y, MouseEvent event ) {
    }

    /**
     * A button is released at the point of the board; nothing by default.
     */
    public void mouseReleased( int x, int y, MouseEvent event ) {
    }

    /**
     * The mouse is moved with a button held to the point of the board; nothing by default.
     */
    public void mouseDragged( int x, int y, MouseEvent event ) {
    }

    /**
     * A drag that started on the board goes on at the point, wherever it is; nothing by default.
     */
    public void continueDrag( int x, int y, MouseEvent event ) {
    }

    /**
     * A drag that started on the board ends at the point; nothing by default.
     */
    public void endDrag( int x, int y, MouseEvent event ) {
    }

    @Override
    public void keyPressed( KeyEvent event ) {
    }

    @Override
    public void keyReleased( KeyEvent event ) {
    }

    @Override
    public void keyTyped( KeyEvent event ) {
    }

    /**
     * Shift+Alt gives FULL, Shift alone gives EXTRA, and anything else gives BASE.
     */
    public static Detail modeOf( MouseEvent event ) {
        if ( event.isShiftDown() ) {
            return event.isAltDown() ? Detail.FULL : Detail.EXTRA;
        }
        return Detail.BASE;
    }

}
