package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

/**
 * Base column whose cells are editable only while their row's connection is enabled.
 */
abstract class TransferConnectionColumn extends Column {
  private final Class valueClass;

  public TransferConnectionColumn(String keyPrefix, Class valueClass) {
    super(Messages.get(keyPrefix));
    this.valueClass = valueClass;
  }

  public boolean isActive(TransferConnectionState state) {
    return state.isEnabled();
  }

  @Override
  public Class getValueClass() {
    return valueClass;
  }

  @Override
  public boolean isEditable(Object row) {
    // Subclasses change editability by overriding isActive.
    return isActive((TransferConnectionState) row);
  }
}
