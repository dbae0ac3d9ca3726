package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.mouse.ResizeMouseAdapter;

/**
 * Drags the right edge of the board on the column ruler, to change the number of columns.
 */
final class ColumnDragHandler extends ResizeMouseAdapter {

    private final TrackEditorPanel owner;

    ColumnDragHandler(final TrackEditorPanel owner, final JComponent component, final int cursorId) {
        super(component, cursorId);
        this.owner = owner;
    }

    @Override
    protected int getCurrentValue() {
        return owner.getSettings().getExtent().getTileMaxX();
    }

    @Override
    protected int getEventPosition(final MouseEvent e) {
        return e.getX() - (int) (owner.getSettings().getColumns() * owner.getEditor().getCellWidth()
                * owner.getEditor().getZoom());
    }

    /**
     * The column under the pointer stays on the board, and no column with items is cut off.
     */
    @Override
    protected void applyResize(final MouseEvent e) {
        final int column = (int) (e.getX() / (owner.getEditor().getCellWidth() * owner.getEditor().getZoom()));
        final int columns = Math.max(1 + column, getStartValue());
        if (columns != owner.getSettings().getColumns()) {
            owner.moveTo(columns, owner.getSettings().getRows());
        }
    }
}
