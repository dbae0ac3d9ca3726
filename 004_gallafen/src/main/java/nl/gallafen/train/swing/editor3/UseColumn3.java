/*
 * Table column for the used flag of a turntable connection. getValue returns the flag as a
 * Boolean, and convertValue enables the connection unless the value is the very Boolean.FALSE
 * instance, so null also enables it; both paths reset the direction to NONE. Every row is editable
 * and asks for a repaint, whatever its state.
 */
package nl.gallafen.train.swing.editor3;

class UseColumn3 extends TurntableConnectionColumn {

  final TurntableConnectionsPanel owner;
  final TurntableConnectionTableModel connectionModel;

  UseColumn3(TurntableConnectionTableModel connectionModel, String titleKey, Class valueClass,
      TurntableConnectionsPanel owner) {
    super(titleKey, valueClass);
    this.connectionModel = connectionModel;
    this.owner = owner;
  }

  public Object getUse(TurntableConnection connection) {
    return Boolean.valueOf(connection.isUsed());
  }

  public TurntableConnection setUse(TurntableConnection connection, Object value) {
    if (value == Boolean.FALSE) {
      connection.disable();
    } else {
      connection.enable();
    }
    return connection;
  }

  @Override
  public boolean isUsed(TurntableConnection connection) {
    return true;
  }

  public boolean needsRepaint(TurntableConnection connection) {
    return true;
  }

  @Override
  public boolean needsRepaint(Object bean) {
    return needsRepaint((TurntableConnection) bean);
  }

  @Override
  public Object convertValue(Object bean, Object value) {
    return setUse((TurntableConnection) bean, value);
  }

  @Override
  public Object getValue(Object bean) {
    return getUse((TurntableConnection) bean);
  }

  @Override
  public boolean isEditable(Object bean) {
    return isUsed((TurntableConnection) bean);
  }

}
