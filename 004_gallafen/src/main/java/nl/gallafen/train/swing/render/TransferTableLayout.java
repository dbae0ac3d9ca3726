package nl.gallafen.train.swing.render;

import java.util.List;

import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.NodeState;

/**
 * Where the tracks of a transfer table leave its pit: one track per step, the previous side on the
 * west of the pit and the next side on the east.
 */
public final class TransferTableLayout {

    private final TransferTableItem item;

    public TransferTableLayout(TransferTableItem item) {
        this.item = item;
    }

    /**
     * Moves the element to the cell just outside the pit where the index-th connection of the given
     * side leaves it, facing away from the pit; false when the side has no such connection.
     */
    public boolean hits(nl.gallafen.train.model.Direction side, int index, LayoutElement element) {
        NodeState table = item.getTransferTable();
        ConnectionTable connections = (table != null) ? table.getConnections() : null;
        if (connections == null) {
            return false;
        }
        List list = connections.getConnectionsFor(side);
        if (index < 0 || index >= list.size()) {
            return false;
        }
        Connection connection = (Connection) list.get(index);
        int y = item.getY() + (2 * connection.getStep() + 1) * item.getHeight() / (2 * connections.getSlotCount());
        boolean west = (side == nl.gallafen.train.model.Direction.PREV);
        int x = west ? item.getX() - LayoutElement.DEFAULT_WIDTH / 2 : item.getX() + item.getWidth() + LayoutElement.DEFAULT_WIDTH / 2;
        element.moveTo(x, y);
        element.setLocation2(west ? Direction.WEST : Direction.EAST);
        return true;
    }
}
