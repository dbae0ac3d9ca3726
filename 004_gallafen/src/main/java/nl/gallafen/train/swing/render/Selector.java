/*
 * Works out where each connection of a turntable meets the border of its item's grid area, giving
 * one connection point per connection, and later routes a target to the point of a chosen slot.
 * create returns null without a turntable, when either side is two steps or less, or when the
 * perimeter holds fewer points than there are connections; SignalItem then draws straight spokes.
 * The connections are kept so select can find a slot's position in the list and use the connector
 * at that same position.
 */
package nl.gallafen.train.swing.render;

import java.util.List;

import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableConnections;

public class Selector extends AbstractConnector {

    public final static Selector create(SignalItem item) {
        TurntableDevice turntable = item.getTurntable();
        if (turntable == null) {
            return null;
        }

        // dx comes from the item's grid height and dy from its direction value; both are used as
        // step counts along the two sides.
        int dx = item.getGridHeight();
        int dy = item.getDirection();

        TurntableConnections connections = SignalItem.getLayout(turntable);
        if (Math.min(dx, dy) <= 2 || pointCount(dx, dy) < connections.getItems().size()) {
            return null;
        }

        Selector selector = new Selector(item);
        selector.computeConnectors(connections, dx, dy, item.getOffset());
        selector.connections = connections;
        return selector;
    }

    private Selector(SignalItem item) {
        super(item);
    }

    /**
     * Gives 0 until connectors have been computed.
     */
    public int connectionCount() {
        return connectors != null ? connectors.length : 0;
    }

    /**
     * There is no bounds check, so index must be below connectionCount.
     */
    public ConnectionPoint getConnector(int index) {
        return connectors[index];
    }

    public boolean isConnectedTo(int index, Refreshable target) {
        if (connectors != null && index < connectors.length) {
            return paintConnection(connectors[index], target);
        }
        return false;
    }

    /**
     * Moves the target to the connector of the given turntable slot; false when the slot has no
     * connection.
     */
    public boolean select(int slot, Refreshable target) {
        // The first connection on the slot wins; its list position is used as the connector index,
        // so connector i has to belong to connection i.
        if (connections != null) {
            for (int i = 0; i < connections.getItemCount(); i++) {
                if (connections.getItemSlot(i) == slot) {
                    return isConnectedTo(i, target);
                }
            }
        }
        return false;
    }

    private ConnectionPoint[] connectors;

    private TurntableConnections connections;

    // Maps every connection to the index of the perimeter point its spoke points at.
    private void computeConnectors(TurntableConnections connections, int stepsX, int stepsY, int offset) {
        // The origin is the centre of the stepsX by stepsY area.
        double originX = stepsX / 2.0;
        double originY = stepsY / 2.0;

        int connected = 0;
        List<TurntableSlot> items = connections.getItems();
        int slots = connections.getSlotCount();

        int[] indices = new int[items.size()];
        ConnectionPoint[] allPoints = createPoints(stepsX, stepsY);

        int perimeter = allPoints.length;

        for (TurntableSlot item : items) {
            int index;
            double angle = 2 * Math.PI * (item.getStep() + offset) / slots;
            double y = Math.sin(angle);
            double x = Math.cos(angle);
            double slope = y / x;

            // Comparing |slope| with originX / originY decides which pair of sides the spoke
            // leaves through; within 0.001 either way it counts as an exact corner. Example:
            // stepsX = stepsY = 4 and a spoke at angle 0 give slope 0 and offsetDelta -1, then
            // yOffset 0 and, because x > 0, index 1 + (int) (0 + 2) = 3.
            double offsetDelta = Math.abs(slope) - originX / originY;
            if (offsetDelta < -0.001) {
                double yOffset = originY * slope;

                if (x > 0) {
                    index = (yOffset < originX) ? (1 + (int) (yOffset + originX)) : (1 + stepsX);
                } else {
                    index = (yOffset > -originX) ? (perimeter - 2 - stepsY - (int) (-yOffset + originX)) : (perimeter - 1 - stepsY);
                }
            } else if (offsetDelta > 0.001) {
                double xOffset = originX / slope;

                if (y > 0) {
                    index = (xOffset > -originY) ? (2 + stepsX + (int) (-xOffset + originY)) : (1 + stepsX);
                } else {
                    index = (xOffset < originY) ? (perimeter - 1 - (int) (xOffset + originY)) : (perimeter - 1 - stepsY);
                }
            } else {
                // At 45 degrees on a square area, sin and cos differ only in the last bit, so
                // offsetDelta stays within the tolerance; with both positive the corner 1 + stepsX
                // is chosen, 5 when stepsX is 4.
                if (y > 0) {
                    index = (x > 0) ? (1 + stepsX) : (2 + stepsX + stepsY);
                } else {
                    index = (x > 0) ? (0) : (perimeter - 1 - stepsY);
                }
            }

            // connected advances in list order, so indices[i] belongs to the i-th connection.
            indices[connected++] = index;
        }

        rotateIndices(indices, perimeter);
        connectors = selectPoints(indices, allPoints);
    }
}
