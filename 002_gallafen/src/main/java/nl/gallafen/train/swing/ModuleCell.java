/*
 * Holds the layout figures of one feedback grid module in the monitor. These are its label, first
 * row, row step and scale, along with the last hit index and a detail value. Label, active flag
 * and offset are copied from the grid when the cell is built. The length is read again only
 * through refresh, and the end row is recomputed whenever the scale changes. attachWithIndex
 * refreshes the length, fits the scale to the row count and then adds a grid listener.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.events.GridListener;
import nl.gallafen.train.model.RailItem;

public final class ModuleCell {
    private final FeedbackGrid element;
    private final String label;
    private final boolean flagged;
    private final int count;
    private final int start;
    private final int step;
    private int length;
    private int scale;
    private int hitIndex;
    private int detail;
    private int end;

    public ModuleCell(FeedbackGrid element, int start, int step) {
        this.element = element;
        this.label = element.getLabel();
        this.flagged = element.isActive();
        this.count = element.getOffset();
        // A module with an empty label starts at row 0, whatever start was passed in.
        this.start = label.isEmpty() ? 0 : start;
        this.step = step;
        this.length = element.getSize();
        this.scale = 1;
        this.hitIndex = -1;
        this.detail = 0;
        // The end row is start + scale * step; with start 4, step 3 and scale 1 it is 7.
        this.end = this.start + this.scale * this.step;
    }

    public int getStart() {
        return start;
    }

    public int getStep() {
        return step;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public FeedbackGrid getElement() {
        return element;
    }

    public int getLength() {
        // A nonzero grid capacity takes precedence over the cached size.
        final int capacity = element.getCapacity();
        if (capacity == 0) {
            return this.length;
        }
        else {
            return capacity;
        }
    }

    public int getBaseLength() {
        return this.length;
    }

    public void refresh() {
        this.length = element.getSize();
    }

    public int getScale() {
        return scale;
    }

    public int countRows(final int width) {
        // Rounds up length / width and returns at least 1. For example, length 10 and width 4 give
        // 9 / 4 + 1 = 3, and length 0 gives 1.
        return (length == 0) ? 1 : ((length - 1) / width + 1);
    }

    /**
     * Returns true only when the scale actually changed, and the end row is recalculated only in
     * that case.
     */
    public boolean setScale(int scale) {
        if (this.scale == scale) {
            return false;
        }
        else {
            this.scale = scale;
            this.end = this.start + this.scale * this.step;

            return true;
        }
    }

    public boolean locate(RailItem item) {
        // The index is stored even when it is negative, so a miss leaves the hit index below zero.
        final int index = element.indexOfItem(item);
        this.hitIndex = index;
        return index >= 0;
    }

    public int getHitIndex() {
        return hitIndex;
    }

    public void setHitIndex(int hitIndex) {
        this.hitIndex = hitIndex;
    }

    /**
     * Converts a row to an entry index by counting steps from the start row. For example, row 7
     * with start 2 and step 2 gives 2, and a row before the start gives -1.
     */
    public int indexAt(final int row) {
        if (row < this.start) {
            return -1;
        }
        else {
            return (row - this.start) / this.step;
        }
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public int getEnd() {
        return this.end;
    }

    /**
     * The length is refreshed before the rows are counted, so the scale reflects the grid's
     * current size.
     */
    public void attachWithIndex(final GridListener listener, final int maxRows) {
        refresh();
        setScale(countRows(maxRows));
        this.element.addListener(listener);
    }

    /**
     * Unregisters the given listener from the grid element.
     */
    public void attach(final GridListener listener) {
        this.element.removeListener(listener);
    }

    @Override
    public String toString() {
        return this.label;
    }
}
