package nl.gallafen.train.swing.editor3;

/**
 * Checkbox column that turns a connection on or off; it is always editable.
 */
class UseColumn2 extends ConnectionColumn {
  final TransferConnectionsPanel owner;
  final ConnectionTableModel model;

  UseColumn2(ConnectionTableModel model, String keyPrefix, Class valueClass, TransferConnectionsPanel owner) {
    super(keyPrefix, valueClass);
    this.model = model;
    this.owner = owner;
  }

  /* ================================================================================================ */

  public Object getValue(ConnectionState state) {
    return state.isEnabled();
  }

  public ConnectionState setValue(ConnectionState state, Object value) {
    // Only Boolean.FALSE disables; any other value, null included, enables the row.
    if (value == Boolean.FALSE) {
      state.reset();
    } else {
      // Enabling resets the side to BOTH and clears the feedback.
      state.enable();
    }

    return state;
  }

  @Override
  public boolean isActive(ConnectionState state) {
    return true;
  }

  public boolean isVisible(ConnectionState state) {
    return true;
  }

  @Override
  public boolean isVisible(Object row) {
    return isVisible((ConnectionState) row);
  }

  @Override
  public Object setValue(Object row, Object value) {
    return setValue((ConnectionState) row, value);
  }

  @Override
  public Object getValue(Object row) {
    return getValue((ConnectionState) row);
  }

  @Override
  public boolean isEditable(Object row) {
    return isActive((ConnectionState) row);
  }
}
