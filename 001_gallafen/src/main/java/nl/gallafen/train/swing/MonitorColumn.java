package nl.gallafen.train.swing;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.listener2.PowerListener;
import nl.gallafen.train.model.RailItem;

/**
 * One monitor column for one element model. The label, flag, kind, offset and slot width are fixed
 * when the column is built.
 */
public final class MonitorColumn {

    private final FeedbackGrid model;

    private final String label;

    private final boolean flagged;

    private final int kind;

    private final int offset;

    private final int slot;

    private int count;

    private int rowIndex;

    private int selectedIndex;

    private int extraValue;

    private int position;

    public MonitorColumn(FeedbackGrid moduleModel, int placement, int width) {
        model = moduleModel;
        label = moduleModel.getLabel();
        flagged = moduleModel.isActive();
        kind = moduleModel.getOffset();
        // An empty label forces offset 0 and ignores the placement.
        offset = label.isEmpty() ? 0 : placement;
        slot = width;
        count = model.getSize();
        rowIndex = 1;
        selectedIndex = -1;
        extraValue = 0;
        // The first position is offset + row * slot, as setRowIndex computes. For example, with
        // offset 10 and slot 5, row 1 gives 15.
        position = offset + rowIndex * slot;
    }

    public int getOffset() {
        return offset;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Get user label associated with this column,
     *
     * @return user label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Get kind of column.
     *
     * @return kind of column.
     */
    public int getKind() {
        return kind;
    }

    /**
     * Get model wrapped into this monitor column.
     *
     * @return column model.
     */
    public FeedbackGrid getModel() {
        return model;
    }

    /**
     * A nonzero watch count takes priority over the stored count.
     */
    public int getEffectiveCount() {
        final int watchCount = model.getCapacity();
        return watchCount == 0 ? count : watchCount;
    }

    public int getCount() {
        return count;
    }

    public void refreshCount() {
        count = model.getSize();
    }

    /**
     * Get current row index.
     *
     * @return current row index.
     */
    public int getRowIndex() {
        return rowIndex;
    }

    public int getPageCount(int rowsPerPage) {
        // Ceiling division with at least one page. For example, count 25 with 10 rows per page
        // gives 3, and count 0 gives 1.
        return count == 0 ? 1 : 1 + (count - 1) / rowsPerPage;
    }

    /**
     * Set row index.
     *
     * @param newRow
     *            new row index.
     * @return true if set row index is different from its previous value.
     */
    public boolean setRowIndex(int newRow) {
        // The position is recomputed only when the row actually changes.
        if (rowIndex == newRow) {
            return false;
        } else {
            rowIndex = newRow;
            position = offset + newRow * slot;
            return true;
        }
    }

    public boolean locate(RailItem location) {
        final int index = model.indexOfItem(location);
        // Stores the index even when it is negative, which clears the selection.
        selectedIndex = index;
        return index >= 0;
    }

    /**
     * Get index of selected element. A negative value indicates that
     * no element is selected.
     *
     * @return index of current selected element.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Mark given index the selected index.
     *
     * @param newIndex
     *            new index of selected element in this column.
     */
    public void setSelectedIndex(int newIndex) {
        selectedIndex = newIndex;
    }

    public int columnForX(int x) {
        // Returns -1 left of the offset. The slot must be nonzero, or this divides by zero.
        return x < offset ? -1 : (x - offset) / slot;
    }

    public int getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(int value) {
        extraValue = value;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Moves to the last page after refreshing the count, then connects the listener.
     */
    public void refresh(PowerListener listener, int rowsPerPage) {
        refreshCount();
        setRowIndex(getPageCount(rowsPerPage));
        model.addListener(listener);
    }

    public void apply(PowerListener listener) {
        model.removeListener(listener);
    }

    @Override
    public String toString() {
        return label;
    }
}
