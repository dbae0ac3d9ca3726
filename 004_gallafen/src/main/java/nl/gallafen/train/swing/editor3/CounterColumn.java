package nl.gallafen.train.swing.editor3;

/**
 * Step column; it shows the slot's index as its step and is never editable.
 */
class CounterColumn extends TurntableConnectionColumn {

  final TurntableConnectionsPanel owner;
  final TurntableConnectionTableModel connectionModel;

  CounterColumn(TurntableConnectionTableModel connectionModel, String titleKey, Class valueClass,
      TurntableConnectionsPanel owner) {
    super(titleKey, valueClass);
    this.connectionModel = connectionModel;
    this.owner = owner;
  }

  public Object getStep(TurntableConnection connection) {
    return Integer.valueOf(connection.getIndex());
  }

  @Override
  public boolean isUsed(TurntableConnection connection) {
    return false;
  }

  @Override
  public Object getValue(Object bean) {
    return getStep((TurntableConnection) bean);
  }

}
