package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.data.Lane;
import nl.gallafen.train.model.Direction;

/**
 * Column for the lane side, typed as Direction so that the direction renderer is used for it.
 */
class DirectionColumn3 extends LaneColumn {
    final LaneEditor owner;

    /**
     * Constructor.
     * 
     * @param owner
     *            Lane editor.
     * @param title
     *            column title.
     */
    DirectionColumn3(final LaneEditor owner, final String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getValueClass() {
        return Direction.class;
    }

    @Override
    public Direction getValue(final Lane row) {
        return row.getSide();
    }
}
