package nl.gallafen.train.swing.panels;

import javax.swing.JLabel;

/**
 * The label a column fills for each row it renders.
 */
final class ColumnLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    private final BaseColumn owner;

    ColumnLabel(final BaseColumn owner) {
        this.owner = owner;
    }

    public BaseColumn getOwner() {
        return owner;
    }
}
