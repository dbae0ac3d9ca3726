package nl.gallafen.train.swing.blink;

import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.BoardListener;

/**
 * Keeps a switchboard panel in step with its board: a changed item repaints its own area, other
 * changes repaint the whole panel.
 */
final class PanelBoardListener implements BoardListener {

    private final SwitchboardPanel panel;

    PanelBoardListener( SwitchboardPanel panel ) {
        this.panel = panel;
    }

    @Override
    public void onTitleChanged( Board board ) {
        // The title is shown around the panel, not on the board.
    }

    @Override
    public void onSnapChanged( Board board ) {
        panel.redraw();
    }

    @Override
    public void onSizeChanged( Board board ) {
        panel.setGridSize( board.getColumns(), board.getRows() );
        panel.redraw();
    }

    @Override
    public void onItemChanged( Board board, BoardItem item ) {
        panel.applyStateEvent( item );
    }

    @Override
    public void onLayoutChanged( Board board ) {
        panel.redraw();
    }
}
