/*
 * Table column that shows and sorts lane sides by their lane's name. valueOf casts the row object
 * to LaneSide and passes it to getName. The comparator orders rows by those names with an
 * alphanumeric comparator that ignores case.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LaneSide;

class LaneNameColumn extends SideColumnBase {

    // local fields ---------------------------------------------------------------------------------------------------//

    final ItemTableModel owner;

    // constructor ----------------------------------------------------------------------------------------------------//

    LaneNameColumn(ItemTableModel owner, String title) {
        super(title);
        this.owner = owner;
    }

    // public methods ------------------------------------------------------------------------------------------------//

    public Object getName(nl.gallafen.train.model.LaneSide side) {
        // A null side shows as an empty string.
        return side == null ? "" : side.getLane().getName();
    }

    @Override
    public Comparator comparator() {
        // Compares the lane names directly rather than through getName.
        return (Comparator<LaneSide>) (v1, v2) -> nl.gallafen.util.AlphanumericComparator.INGORE_CASE.compare(v1.getLane().getName(), v2.getLane().getName());
    }

    @Override
    public Object valueOf(Object side) {
        return getName((LaneSide) side);
    }

}
