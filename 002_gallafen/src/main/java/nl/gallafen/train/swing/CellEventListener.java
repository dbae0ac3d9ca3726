/*
 * Forwards each of the four grid-index callbacks of its base class to a single update routine on
 * the feedback monitor panel. A negative index clears the panel's selection. Any other index marks
 * that position on the matching module cell and repaints only that cell.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.swing.listeners.EdtQuadIndexListenerBase;

class CellEventListener extends EdtQuadIndexListenerBase {
    final FeedbackMonitorPanel owner;

    CellEventListener(FeedbackMonitorPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void handleFirst(FeedbackGrid element, int index) {
        updateCell(element, index);
    }

    @Override
    protected void handleSecond(FeedbackGrid element, int index) {
        updateCell(element, index);
    }

    @Override
    protected void handleThird(FeedbackGrid element, int index) {
        updateCell(element, index);
    }

    @Override
    protected void handleFourth(FeedbackGrid element, int index) {
        updateCell(element, index);
    }

    /**
     * ensureCell may return null, and in that case nothing is marked or repainted.
     */
    private void updateCell(FeedbackGrid element, int index) {
        if (index < 0) {
            owner.clearSelection();
        }
        else {
            ModuleCell cell = owner.ensureCell(element, index);
            if (cell != null) {
                cell.setHitIndex(index);
                owner.repaintModule(cell);
            }
        }
    }
}
