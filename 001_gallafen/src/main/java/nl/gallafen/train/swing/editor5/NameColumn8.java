/*
 * Lane table column that shows the name of each lane's turnout type, and an empty string for a
 * lane without a type; its values use the inherited String class.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.data.Lane;
import nl.gallafen.train.model.Turnout;

class NameColumn8 extends LaneColumn {
    final LaneEditor owner;

    /**
     * Constructor.
     * 
     * @param owner
     *            Lane editor.
     * @param title
     *            column title.
     */
    NameColumn8(final LaneEditor owner, final String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public Object getValue(final Lane row) {
        final Turnout type = row.getType();
        return type != null ? type.getName() : "";
    }
}
