package nl.gallafen.train.swing.editor3;

/**
 * Read-only column showing the step number counted from one.
 */
class StepColumn extends ConnectionColumn {
  final TransferConnectionsPanel owner;
  final ConnectionTableModel model;

  StepColumn(ConnectionTableModel model, String keyPrefix, Class valueClazz, TransferConnectionsPanel owner) {
    super(keyPrefix, valueClazz);
    this.model = model;
    this.owner = owner;
  }

  public Object getDisplayStep(ConnectionState state) {
    // For example, index 0 shows as step 1.
    return state.getIndex() + 1;
  }

  @Override
  public boolean isActive(ConnectionState state) {
    return false;
  }

  @Override
  public Object getValue(Object row) {
    return getDisplayStep((ConnectionState) row);
  }

  @Override
  public boolean isEditable(Object row) {
    return isActive((ConnectionState) row);
  }
}
