/*
 * Editable Integer column for a lane's number. An edit builds a new lane through withNumber. A
 * number of 0 means the lane isn't numbered yet, and LaneEditor.getLanes assigns it a fresh
 * number.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.data.Lane;

class NumberColumn2 extends LaneColumn {
    final LaneEditor owner;

    /**
     * Constructor.
     * 
     * @param owner
     *            Lane editor.
     * @param title
     *            column title.
     */
    NumberColumn2(final LaneEditor owner, final String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Integer.class;
    }

    @Override
    public boolean isEditable(final Lane row) {
        return true;
    }

    @Override
    public Object getValue(final Lane row) {
        return row.getNumber();
    }

    @Override
    public Lane setValue(final Lane row,
            final Object value) {
        if (value instanceof Number) {
            // Any Number is truncated to an int, so 2.9 becomes 2. Anything else returns null,
            // meaning the value doesn't apply.
            return row.withNumber(((Number) value).intValue());
        } else {
            return null;
        }
    }
}
