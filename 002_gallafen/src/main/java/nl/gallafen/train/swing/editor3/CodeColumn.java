/*
 * Table column that shows and sorts lane sides by their lane's description. valueOf casts the row
 * object to LaneSide and hands it to getCode. The comparator orders rows by comparing the same
 * descriptions, using an alphanumeric comparator that ignores case.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LaneSide;

class CodeColumn extends SideColumnBase {

    // local fields ---------------------------------------------------------------------------------------------------//

    final ItemTableModel owner;

    // constructor ----------------------------------------------------------------------------------------------------//

    CodeColumn(ItemTableModel owner, String title) {
        super(title);
        this.owner = owner;
    }

    // public methods ------------------------------------------------------------------------------------------------//

    public Object getCode(nl.gallafen.train.model.LaneSide side) {
        // A null side shows as an empty string, so rows without a side render blank.
        return side == null ? "" : side.getLane().getDescription();
    }

    @Override
    public Comparator comparator() {
        // Compares the lane descriptions directly rather than through getCode.
        return (Comparator<LaneSide>) (v1, v2) -> nl.gallafen.util.AlphanumericComparator.INGORE_CASE.compare(v1.getLane().getDescription(), v2.getLane().getDescription());
    }

    @Override
    public Object valueOf(Object side) {
        return getCode((LaneSide) side);
    }

}
