/*
 * Editable Float column for a lane's duration. The lane editor registers its spinner as the
 * default editor for Float cells, so this column is edited with that spinner. An edit builds a new
 * lane through withDuration.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.data.Lane;

class DurationColumn extends LaneColumn {
    final LaneEditor owner;

    /**
     * Constructor.
     * 
     * @param owner
     *            Lane editor.
     * @param title
     *            column title.
     */
    DurationColumn(final LaneEditor owner, final String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Float.class;
    }

    @Override
    public boolean isEditable(final Lane row) {
        return true;
    }

    @Override
    public Float getValue(final Lane row) {
        return row.getDuration();
    }

    @Override
    public Lane setValue(final Lane row,
            final Object value) {
        // Any Number is accepted, so a Double 2.5 becomes 2.5f. Anything else returns null, which
        // LaneColumn treats as a value that doesn't apply.
        if (value instanceof Number) {
            return row.withDuration(((Number) value).floatValue());
        } else {
            return null;
        }
    }
}
