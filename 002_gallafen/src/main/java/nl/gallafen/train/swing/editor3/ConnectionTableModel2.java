/*
 * Table model over up to 32 ConnectionState rows, of which the first connectionCount are shown;
 * slots past the count keep reset states. Four columns read and edit those states directly. toData
 * turns the active rows into an immutable ConnectionSet, and fromData rebuilds the rows from one,
 * converting between TrackSide and Direction by constant name. Count changes, loads and resets
 * fire a full table refresh and ask the owning panel to redraw its icons.
 */
package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.swing.table.RowTableModel;

class ConnectionTableModel2 extends RowTableModel {

    private static final long serialVersionUID = -6133120905201650363L;
    /**
     * Fixed capacity: a count or step of 32 or more indexes past this array and throws
     * ArrayIndexOutOfBoundsException.
     */
    private final ConnectionState[] connections = new ConnectionState[32];
    private int connectionCount;
    final ConnectionsPanel owner;

    public ConnectionTableModel2(
            final ConnectionsPanel owner, int connections) {
        this.owner = owner;
        connectionCount = connections;
        for (int c = 0; c < connections; ++c) {
            this.connections[c] = new ConnectionState(c);
        }
        // Adding order sets the column indexes the panel relies on: 0 use, 1 step, 2 side, 3
        // feedback.
        addColumn(new UseColumn(this,
            "transfer.table.connection.use", Boolean.class,
            owner));
        addColumn(new StepColumn(this,
            "transfer.table.connection.step", Integer.class,
            owner));
        addColumn(new SideColumn2(this,
            "transfer.table.connection.side",
            nl.gallafen.train.model.TrackSide.class, owner));
        addColumn(new FeedbackColumn2(this, "feedback",
            nl.gallafen.train.model.RailItem.class, owner));
    }

    public nl.gallafen.train.model.ConnectionSet toData() {
        List<nl.gallafen.train.model.Connection2> connections =
            nl.gallafen.util.EmptyArrays.newList();
        for (int c = 0; c < connectionCount; ++c) {
            ConnectionState state = this.connections[c];
            if (state.isActive()) {
                nl.gallafen.train.model.Connection2 connection =
                    nl.gallafen.train.model.Connection2.create(state
                        .getIndex(), nl.gallafen.train.model.Direction.valueOf(state.getSide().name()), state.getFeedback());
                connections.add(connection);
            }
        }
        nl.gallafen.util.ImmutableList<nl.gallafen.train.model.Connection2> list =
            nl.gallafen.util.ImmutableList.copyOfList(connections);
        // The set records the full slot count, not the number of active rows; for example 6 rows
        // with rows 1 and 4 active give a set of 6 slots holding 2 items.
        return nl.gallafen.train.model.ConnectionSet.create(connectionCount, list);
    }

    public void fromData(
            final nl.gallafen.train.model.ConnectionSet connections) {
        final int count = connections.getSlotCount();
        // Resetting first leaves every row that the set does not mention inactive.
        clearStates();
        // Grows the rows before the loop so a step at or past the old count finds a state object;
        // for example, with 6 rows a set of 8 slots holding step 7 first needs rows 6 and 7
        // created.
        ensureCapacity(count);
        for (final nl.gallafen.train.model.Connection2 content : (Iterable<nl.gallafen.train.model.Connection2>) connections
            .getItems()) {
            // The step is used directly as the zero-based row index.
            final int index = content.getStep();
            final ConnectionState state = this.connections[index];
            state.activate();
            state.setSide(nl.gallafen.train.model.TrackSide.valueOf(content.getSide().name()));
            state.setFeedback(content.getTarget());
            // Activate(identifies) a row in the table.
        }
        // After ensureCapacity the count is at least the set's slot count; a smaller set resets
        // the rows above it, e.g. loading a 4-slot set into 8 rows resets rows 4 to 7.
        resize(count);
        connectionCount = count;
        fireTableDataChanged();
        owner.refreshIcons();
    }

    private void ensureCapacity(final int required) {
        if (required > connectionCount) {
            resize(required);
            connectionCount = required;
        }
    }

    private void clearStates() {
        for (int c = 0; c < connectionCount; ++c) {
            connections[c].reset();
        }
    }

    /**
     * Deactivates every shown row but keeps the row count.
     */
    public void reset() {
        clearStates();
        fireTableDataChanged();
        notifyChanged();
        owner.refreshIcons();
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public void setConnectionCount(int newCount) {
        if (connectionCount != newCount) {
            resize(newCount);
            connectionCount = newCount;
            fireTableDataChanged();
            notifyChanged();
            owner.refreshIcons();
        }
    }

    /**
     * Both loops are bounded by the old connectionCount, so this must run before the count is
     * updated. Slots entering the range get fresh state objects, slots leaving it are reset;
     * growing back over reset slots replaces them with new objects.
     */
    private void resize(int requiredCount) {
        for (int c = connectionCount; c < requiredCount; ++c) {
            connections[c] = new ConnectionState(c);
        }
        for (int c = requiredCount; c < connectionCount; ++c) {
            connections[c].reset();
        }
    }

    @Override
    protected int countRows() {
        return connectionCount;
    }

    protected ConnectionState getState(final int rowIndex) {
        return connections[rowIndex];
    }

    protected void setState(final int rowIndex,
            final ConnectionState state) {
        connections[rowIndex] = state;
    }

    @Override
    protected void setRow(int rowIndex, Object value) {
        setState(rowIndex, (ConnectionState) value);
    }

    @Override
    protected Object getRow(int rowIndex) {
        return getState(rowIndex);
    }

}
