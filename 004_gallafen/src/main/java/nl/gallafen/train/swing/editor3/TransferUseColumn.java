package nl.gallafen.train.swing.editor3;

/**
 * Checkbox column that turns a connection on or off; it is always editable.
 */
class TransferUseColumn extends TransferConnectionColumn {
  final TransferConnectionsPanel owner;
  final ConnectionTableModel model;

  TransferUseColumn(ConnectionTableModel model, String keyPrefix, Class valueClass, TransferConnectionsPanel owner) {
    super(keyPrefix, valueClass);
    this.model = model;
    this.owner = owner;
  }

  /* ================================================================================================ */

  public Object getValue(TransferConnectionState state) {
    return state.isEnabled();
  }

  public TransferConnectionState setValue(TransferConnectionState state, Object value) {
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
  public boolean isActive(TransferConnectionState state) {
    return true;
  }

  public boolean isVisible(TransferConnectionState state) {
    return true;
  }

  @Override
  public boolean isVisible(Object row) {
    return isVisible((TransferConnectionState) row);
  }

  @Override
  public Object convertValue(Object row, Object value) {
    return setValue((TransferConnectionState) row, value);
  }

  @Override
  public Object getValue(Object row) {
    return getValue((TransferConnectionState) row);
  }

  @Override
  public boolean isEditable(Object row) {
    return isActive((TransferConnectionState) row);
  }
}
