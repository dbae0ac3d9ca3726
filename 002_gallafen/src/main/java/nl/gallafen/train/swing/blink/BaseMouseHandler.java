package nl.gallafen.train.swing.blink;

import java.awt.event.MouseEvent;
import java.util.function.Predicate;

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
public class BaseMouseHandler extends ZoomMouseAdapter implements SelectionView {

    protected final SwitchboardPanel board;
    private final TextAppender handler;

    public BaseMouseHandler( SwitchboardPanel board, TextAppender impl ) {
        this.board = board;
        this.handler = impl;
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
        if ( handler != null ) {
            handler.setMode( modeOf( event ) );
            final Point2 p = new Point2( x, y );
            // The first item that contains the point and writes a description gets it; the text is
            // then read and the appender is cleared for the next lookup.
            final BoardItem span = getModel().findFirst( (Predicate<BoardItem>) item -> item.containsAt( p ) && item.appendStatus( new AppenderWriter( handler ), p ) );
            if ( span != null ) {
                String info = handler.toString();
                handler.clear();
                return info;
            }
        }
        return null;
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
