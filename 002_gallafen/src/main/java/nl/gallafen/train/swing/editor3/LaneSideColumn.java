/*
 * Table column that shows the side of each lane side row, and sorts by it. valueOf casts the row
 * to LaneSide and passes it to getDirection. The comparator orders rows by the position of their
 * TrackSide in its enum declaration.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.TrackSide;

class LaneSideColumn extends SideColumnBase {

    // local fields ---------------------------------------------------------------------------------------------------//

    final ItemTableModel owner;

    // constructor ----------------------------------------------------------------------------------------------------//

    LaneSideColumn(ItemTableModel owner, String title) {
        super(title);
        this.owner = owner;
    }

    // public methods ------------------------------------------------------------------------------------------------//

    public Object getDirection(nl.gallafen.train.model.LaneSide side) {
        // A null side is treated as NONE.
        TrackSide direction = side == null ? TrackSide.NONE : side.getSide();
        // Sides that are not specific, including NONE, are shown as an empty string instead of
        // their name.
        return direction.isSpecific() ? direction : "";
    }

    @Override
    public Comparator comparator() {
        // Sorting follows enum declaration order, not the displayed text.
        return (Comparator<LaneSide>) (v1, v2) -> v1.getSide().ordinal() - v2.getSide().ordinal();
    }

    @Override
    public Object valueOf(Object side) {
        return getDirection((LaneSide) side);
    }

}
