package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.swing.mouse.ResizeMouseAdapter;

/**
 * Drags the bottom edge of the board on the row ruler, to change the number of rows.
 */
final class RowDragHandler extends ResizeMouseAdapter {

    private final TrackEditorPanel owner;

    RowDragHandler(final TrackEditorPanel owner, final JComponent component, final int cursorId) {
        super(component, cursorId);
        this.owner = owner;
    }

    @Override
    protected int getCurrentValue() {
        return owner.getSettings().getExtent().getTileMaxY();
    }

    @Override
    protected int getEventPosition(final MouseEvent e) {
        return e.getY() - (int) (owner.getSettings().getRows() * owner.getEditor().getCellHeight()
                * owner.getEditor().getZoom());
    }

    /**
     * The row under the pointer stays on the board, and no row with items is cut off.
     */
    @Override
    protected void applyResize(final MouseEvent e) {
        final int row = (int) (e.getY() / (owner.getEditor().getCellHeight() * owner.getEditor().getZoom()));
        final int rows = Math.max(1 + row, getStartValue());
        if (rows != owner.getSettings().getRows()) {
            owner.moveTo(owner.getSettings().getColumns(), rows);
        }
    }
}
