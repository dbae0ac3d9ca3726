/*
 * Table column that shows the track type of each lane side's lane. valueOf casts the row to
 * LaneSide and passes it to getState. getType declares the column as Tunnel. The comparator orders
 * rows by the track type's position in its enum declaration.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.Tunnel;

class StateColumn extends SideColumnBase {

    // local fields ---------------------------------------------------------------------------------------------------//

    final ItemTableModel owner;

    // constructor ----------------------------------------------------------------------------------------------------//

    StateColumn(ItemTableModel owner, String title) {
        super(title);
        this.owner = owner;
    }

    // public methods ------------------------------------------------------------------------------------------------//

    public Object getState(nl.gallafen.train.model.LaneSide side) {
        // A null side shows as Tunnel.NONE instead of an empty string, so the cell value stays a
        // Tunnel.
        return side == null ? Tunnel.NONE : side.getLane().getTrackType();
    }

    @Override
    public Class getType() {
        // Declares the column's value class as Tunnel, matching the values getState returns.
        return Tunnel.class;
    }

    @Override
    public Comparator comparator() {
        // Sorting follows enum declaration order of the track type, not its displayed text.
        return (Comparator<LaneSide>) (v1, v2) -> v1.getLane().getTrackType().ordinal() - v2.getLane().getTrackType().ordinal();
    }

    @Override
    public Object valueOf(Object side) {
        return getState((LaneSide) side);
    }

}
