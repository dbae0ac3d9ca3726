package nl.gallafen.train.swing.editor3;

/**
 * Read-only column showing the step number counted from one.
 */
class TransferStepColumn extends TransferConnectionColumn {
  final TransferConnectionsPanel owner;
  final ConnectionTableModel model;

  TransferStepColumn(ConnectionTableModel model, String keyPrefix, Class valueClazz, TransferConnectionsPanel owner) {
    super(keyPrefix, valueClazz);
    this.model = model;
    this.owner = owner;
  }

  public Object getDisplayStep(TransferConnectionState state) {
    // For example, index 0 shows as step 1.
    return state.getIndex() + 1;
  }

  @Override
  public boolean isActive(TransferConnectionState state) {
    return false;
  }

  @Override
  public Object getValue(Object row) {
    return getDisplayStep((TransferConnectionState) row);
  }

  @Override
  public boolean isEditable(Object row) {
    return isActive((TransferConnectionState) row);
  }
}
