package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.table.AbstractListTableModel;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.TurntableConnectionDirection;
import nl.gallafen.train.model.TurntableConnections;

/**
 * Table model over a fixed array of 96 slots, of which the first connectionCount are shown.
 */
class TurntableConnectionTableModel extends AbstractListTableModel {

  private static final long SERIAL_VERSION_UID = -6133120905201650363L;

  /**
   * Fixed capacity; counts above 96 would index past the array.
   */
  private final TurntableConnection[] connections = new TurntableConnection[96];
  private int connectionCount;
  final TurntableConnectionsPanel owner;

  public TurntableConnectionTableModel(TurntableConnectionsPanel owner, int slotCount) {
    super();
    this.owner = owner;
    this.connectionCount = slotCount;
    for (int index = 0; index < slotCount; index++) {
      connections[index] = new TurntableConnection(index);
    }
    addColumn(new UseColumn3(this, "turntable.connection.use", Boolean.class, owner));
    addColumn(new CounterColumn(this, "turntable.connection.step", Integer.class, owner));
    addColumn(new LabelColumn3(this, "turntable.connection.direction",
        TurntableConnectionDirection.class, owner));
  }

  /**
   * Only used slots go into the result, each keeping its own index as step.
   */
  public TurntableConnections buildConnectionSet() {
    List<TurntableSlot> connections = ListFactory.newList();
    for (int index = 0; index < connectionCount; index++) {
      TurntableConnection connection = this.connections[index];
      if (connection.isUsed()) {
        connections.add(TurntableSlot.create(connection.getIndex(), connection.getDirection()));
      }
    }
    return new TurntableConnections(connectionCount, connections);
  }

  public void applyConnectionSet(TurntableConnections connectionSet) {
    // Slot count is capped at 96 to fit the array.
    int connections = Math.min(connectionSet.getSlotCount(), 96);
    clearAll();
    resizeConnections(connections);
    this.connectionCount = connections;
    for (TurntableSlot connection : (Iterable<TurntableSlot>) connectionSet.getItems()) {
      int position = connection.getStep();
      // Steps at 96 or above are dropped; steps between the new count and 96 still fill hidden
      // slots.
      if (position < 96) {
        TurntableConnection entry = this.connections[position];
        entry.enable();
        entry.setDirection(connection.getDirection());
      }
    }
    fireTableDataChanged();
    owner.refreshDiagram();
  }

  /**
   * Only the visible range is cleared; the slots above it are disabled already when the count
   * shrinks.
   */
  private void clearAll() {
    for (int index = 0; index < connectionCount; index++) {
      connections[index].disable();
    }
  }

  public void reset() {
    clearAll();
    fireTableDataChanged();
    fireItemsChanged();
    owner.refreshDiagram();
  }

  public int getConnectionCount() {
    return connectionCount;
  }

  public void setConnectionCount(int connectionCount) {
    if (this.connectionCount != connectionCount) {
      resizeConnections(connectionCount);
      this.connectionCount = connectionCount;
      fireTableDataChanged();
      fireItemsChanged();
      owner.refreshDiagram();
    }
  }

  /**
   * Must run before connectionCount is updated: growing from 10 to 12 creates slots 10 and 11,
   * shrinking disables the dropped ones.
   */
  private void resizeConnections(int connectionCount) {
    for (int index = this.connectionCount; index < connectionCount; index++) {
      this.connections[index] = new TurntableConnection(index);
    }
    for (int index = connectionCount; index < this.connectionCount; index++) {
      this.connections[index].disable();
    }
  }

  @Override
  protected int countItems() {
    return connectionCount;
  }

  protected TurntableConnection getConnection(int index) {
    return connections[index];
  }

  protected void setConnection(int index, TurntableConnection connection) {
    connections[index] = connection;
  }

  @Override
  protected void setItem(int index, Object connection) {
    setConnection(index, (TurntableConnection) connection);
  }

  @Override
  protected Object getItem(int index) {
    return getConnection(index);
  }

}
