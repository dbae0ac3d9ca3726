package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TurntableConnectionDirection;

/**
 * Direction column; an unused slot shows no direction and is not editable.
 */
class LabelColumn3 extends TurntableConnectionColumn {

  final TurntableConnectionsPanel owner;
  final TurntableConnectionTableModel connectionModel;

  LabelColumn3(TurntableConnectionTableModel connectionModel, String titleKey, Class valueClass,
      TurntableConnectionsPanel owner) {
    super(titleKey, valueClass);
    this.connectionModel = connectionModel;
    this.owner = owner;
  }

  public Object getDirection(TurntableConnection connection) {
    return connection.isUsed() ? connection.getDirection() : null;
  }

  /**
   * Only a direction is taken; any other value leaves the slot as it is.
   */
  public TurntableConnection setDirection(TurntableConnection connection, Object value) {
    if (value instanceof TurntableConnectionDirection) {
      connection.setDirection((TurntableConnectionDirection) value);
    }
    return connection;
  }

  @Override
  public Object convertValue(Object bean, Object value) {
    return setDirection((TurntableConnection) bean, value);
  }

  @Override
  public Object getValue(Object bean) {
    return getDirection((TurntableConnection) bean);
  }

}
