/*
 * Table model behind the transfer connections table, holding a fixed array of twelve slot states
 * of which the first count are shown as rows with use, step, side and feedback columns.
 * getConnections turns the enabled slots into a ConnectionTable sized by count, and setConnections
 * loads one back by slot index. reset, setConnections and any setCount that changes the count fire
 * table events and then have the owning panel refresh its icon.
 */
package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.table.AbstractListTableModel;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Sensor;

/** Table model for connection settings. */
@SuppressWarnings("serial")
class ConnectionTableModel extends AbstractListTableModel {
  private static final long serialVersionUID = -6133120905201650363L;

  /**
   * Twelve slots, matching the panel's largest count; only the first count are rows, so count must
   * stay within zero to twelve.
   */
  private final TransferConnectionState[] connections = new TransferConnectionState[12];

  private int count;
  final TransferConnectionsPanel owner;

  public ConnectionTableModel(TransferConnectionsPanel owner, int count) {
    this.owner = owner;
    this.count = count;

    // Slots at count and above stay null here until resize fills them.
    for (int n = 0; n < count; n++) {
      this.connections[n] = new TransferConnectionState(n);
    }

    addColumn(new TransferUseColumn(this, "transfer.table.connection.use", Boolean.class, owner));
    addColumn(new TransferStepColumn(this, "transfer.table.connection.step", Integer.class, owner));
    addColumn(new TransferColumn(this, "transfer.table.connection.side", Direction.class, owner));
    addColumn(new ObjectColumn(this, "transfer.table.connection.feedback", Sensor.class, owner));
  }

  public ConnectionTable getConnections() {
    List<Connection> list = ListFactory.newList();

    for (int n = 0; n < count; n++) {
      TransferConnectionState state = connections[n];

      // A slot's index is its step, and the table keeps count as its slot count however few slots
      // are enabled; count 6 with slots 1 and 4 enabled gives six slots and two connections.
      if (state.isEnabled()) {
        list.add(Connection.of(state.getIndex(), state.getSide(), state.getFeedback()));
      }
    }

    return ConnectionTable.create(count, list);
  }

  public void setConnections(ConnectionTable table) {
    int count = table.getSlotCount();
    // Old states are cleared first so nothing from the previous table survives, then the array
    // grows if the new table needs more slots.
    clearAll();
    ensureCapacity(count);

    for (Connection conn : (Iterable<Connection>) table.getConnectionList()) {
      int step = conn.getStep();

      // Each step indexes the array directly, so it must be below the table's slot count.
      TransferConnectionState cs = connections[step];
      cs.enable();
      cs.setSide(conn.getSide());
      cs.setFeedback(conn.getTrack());
    }

    // Shrinks when the new table is smaller: from 8 to 4, ensureCapacity does nothing and this
    // resets slots 4 to 7; when growing, ensureCapacity already set count, so this does nothing.
    resize(count);
    this.count = count;
    fireTableDataChanged();

    owner.refreshAll();
  }

  private void ensureCapacity(int count) {
    // Only grows; a smaller count is handled by the later resize.
    if (count > this.count) {
      resize(count);
      this.count = count;
    }
  }

  private void clearAll() {
    for (int n = 0; n < count; n++) {
      connections[n].reset();
    }
  }

  public void reset() {
    clearAll();

    fireTableDataChanged();
    fireItemsChanged();

    owner.refreshAll();
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    // An unchanged count fires no events and does no refresh.
    if (this.count != count) {
      resize(count);

      this.count = count;
      fireTableDataChanged();
      fireItemsChanged();

      owner.refreshAll();
    }
  }

  private void resize(int count) {
    // Growing from 6 to 8 makes fresh states for slots 6 and 7; shrinking from 8 to 6 resets those
    // two. Both loops read the old this.count, so callers assign the field after this call.
    for (int n = this.count; n < count; n++) {
      connections[n] = new TransferConnectionState(n);
    }

    for (int n = count; n < this.count; n++) {
      connections[n].reset();
    }
  }

  @Override
  protected int countItems() {
    return count;
  }

  protected TransferConnectionState getConnectionAt(int index) {
    return connections[index];
  }

  protected void setConnectionAt(int index, TransferConnectionState state) {
    connections[index] = state;
  }

  @Override
  protected void setItem(int index, Object item) {
    // The item must be a TransferConnectionState, or the cast fails.
    setConnectionAt(index, (TransferConnectionState) item);
  }

  @Override
  protected Object getItem(int index) {
    return getConnectionAt(index);
  }
}
