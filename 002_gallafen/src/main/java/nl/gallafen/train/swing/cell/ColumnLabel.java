package nl.gallafen.train.swing.cell;

import javax.swing.JLabel;

/**
 * The label a column fills for each cell it renders.
 */
final class ColumnLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    private final BaseColumn owner;

    ColumnLabel(BaseColumn owner) {
        this.owner = owner;
    }

    public BaseColumn getOwner() {
        return owner;
    }
}
