package nl.gallafen.train.swing.panels;

import javax.swing.JLabel;

/**
 * The reusable label a column shows its cells with; it knows the column it belongs to.
 */
final class ItemLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    private final AbstractColumn<?> column;

    ItemLabel(final AbstractColumn<?> column) {
        this.column = column;
    }

    /**
     * The column whose cells the label shows.
     */
    AbstractColumn<?> getColumn() {
        return column;
    }
}
