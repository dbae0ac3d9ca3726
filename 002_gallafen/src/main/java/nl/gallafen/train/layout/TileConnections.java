package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.RailConnection;
import nl.gallafen.util.ImmutableList;

/**
 * Provides the {@link AnchorBase} that maps the tracks of a turntable onto the cells around its tile area.
 */
public final class TileConnections extends AnchorBase {

    /*
     * The cells of the connected tiles.
     */
    private Position[] cells;


    /**
     * Creates new {@link TileConnections} for the specified {@link TurntableConnection}.
     *
     * @param conn {@link TurntableConnection} to create the model for.
     *
     * @return New {@link TileConnections}; <code>null</code> when there is no turntable or the area is too small.
     */
    public static final TileConnections create(TurntableConnection conn) {
        // // Check for turntable
        TurnoutControl ctrl = conn.getTurntable();
        // A connection without a turntable gets no model; callers must handle null.
        if (ctrl == null)
            return null;

        // // Do nothing when size is too small
        int w = conn.getTileWidth();
        int h = conn.getTileHeight();
        Turntable turntable = ctrl.getTurntableItem();
        // Both sides must exceed two tiles and the ring must offer at least as many anchors as the
        // turntable needs steps, otherwise null is returned.
        if (Math.min(w, h) > 2 && anchorCount(w, h) >= turntable.getConnectionCount()) {
            TileConnections model = new TileConnections(conn);
            // Cells are filled only here; a model built by the plain constructor reports zero
            // cells.
            model.computeCells(turntable, w, h, conn.getOffset());
            return model;
        }

        // // Too small
        return null;
    }

    /**
     * Creates new {@link TileConnections} for the specified {@link TurntableConnection}.
     *
     * @param parent {@link TurntableConnection} the cells belong to.
     */
    public TileConnections(TurntableConnection parent) {
        super(parent);
    }

    /**
     * Creates new {@link TileConnections} for the specified {@link TurntableConnection}.
     *
     * @param parent {@link TurntableConnection} the cells belong to.
     * @param c {@link TileConnections} whose cells are shared.
     */
    public TileConnections(TurntableConnection parent, TileConnections c) {
        super(parent);
        // The array is shared, not copied, so both models see the same cells.
        cells = c.cells;
    }

    /**
     * Gets the amount of cells.
     *
     * @return Number of cells; 0 when none are computed.
     */
    public int getCellCount() {
        return cells != null ? cells.length : 0;
    }

    /**
     * Gets the cell at the specified index.
     *
     * @param index Sequence number of the cell.
     *
     * @return cell.
     */
    public Position getCell(int index) {
        // Throws when no cells are computed or the index is out of range; use checkCell for a
        // guarded test.
        return cells[index];
    }

    /**
     * Tests the cell at the specified index.
     *
     * @param index Sequence number of the cell.
     * @param tester {@link BoundaryListener} used on the cell.
     *
     * @return Result of the test; <code>false</code> when there is no such cell.
     */
    public boolean checkCell(int index, BoundaryListener tester) {
        // Negative indices are not guarded and will throw.
        if (cells != null && index < cells.length)
            return placeOnAnchor(cells[index], tester);

        return false;
    }


    /**
     * Computes the cell instances for the turntable.
     *
     * @param turntable {@link Turntable} of the item.
     * @param width Width of the table, in tiles.
     * @param height Height of the table, in tiles.
     * @param offset Angular offset, in steps.
     */
    private void computeCells(Turntable turntable, int width, int height, int offset) {
        final double wh = 0.5 * width; // // Half its width
        final double hh = 0.5 * height; // // Half its height
        final ImmutableList connections = turntable.getConnections(); // // Turntable connections
        final int steps = turntable.getSlotCount(); // // Number of table steps
        final int size = connections.size(); // // Number of connections present

        // // Construct the table for storing the anchors
        final int[] table = new int[size]; // // Anchor index per connection
        final Position[] list = createAnchors(width, height); // // All anchors around the area
        int index; // // Sequence number of the anchor
        final int length = list.length; // // Number of anchors

        // // Corner anchor indices
        final int t = 1 + width;
        final int r = 2 + width + height;
        final int b = length - 1 - height;

        // // Calculate the anchor to use
        int i = 0; // // Index into the table
        for (RailConnection rail : (Iterable<RailConnection>) connections) {
            // // Calculate angle (radians) and its sin/cos
            double a = 2.0 * Math.PI * (rail.getStep() + offset) / steps; // // Angle
            double s = Math.sin(a);
            double c = Math.cos(a);

            // At exact vertical angles c is near zero and the tangent becomes very large, which
            // falls into the top/bottom branch.
            double tangent = s / c; // // Tangent of the angle

            // // Are the left/right sides hit?
            if (Math.abs(tangent) - wh / hh < -0.001) {
                double y = hh * tangent; // // Its hit point
                if (c > 0.0) {
                    // Hits beyond the half width clamp onto the corner anchor.
                    index = (y < wh) ? 1 + (int) (y + wh) : t;
                }
                else {
                    index = (y > -wh) ? length - 2 - height - (int) (-y + wh) : b;
                }
            }
            // // Are the top/bottom sides hit?
            else if (Math.abs(tangent) - wh / hh > 0.001) {
                double x = wh / tangent;
                if (s > 0.0) {
                    index = (x > -hh) ? width + 2 + (int) (-x + hh) : t;
                }
                else {
                    index = (x < hh) ? length - 1 - (int) (x + hh) : b;
                }
            }
            // // Exact corners
            else {
                if (s > 0) {
                    index = (c > 0) ? t : r;
                }
                else {
                    index = (c > 0) ? 0 : b;
                }
            }

            // // Store index for the connection
            table[i++] = index;
        } // // for (rail)

        // // Ensure each index is distinct
        makeDistinct(table, length);

        // // Post-check of corner cases
        for (i = 0; i < size; i++) {
            index = table[i];
            // A corner anchor is moved to a free neighbour when only one side of it is already
            // taken by the adjacent connection, keeping connection order along the ring.
            if (index == 0 || index == t || index == r || index == b) {
                // // Determine neighbours
                int im = i == 0 ? size - 1 : i - 1;
                int ip = i == size - 1 ? 0 : i + 1;
                int xm = index == 0 ? length - 1 : index - 1;
                int xp = index == length - 1 ? 0 : index + 1;

                // // Determine if index should be switched
                if (table[im] == xm) {
                    if (table[ip] != xp)
                        table[i] = xp;
                }
                else if (table[ip] == xp && table[im] != xm) {
                    table[i] = xm;
                }
            }
        }

        // // Pick the anchors of the computed indices
        this.cells = selectAnchors(table, list);
    }
}
