package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

/**
 * Base column whose cells are editable only while their row's connection is enabled.
 */
abstract class ConnectionColumn extends Column {
  private final Class valueClass;

  public ConnectionColumn(String keyPrefix, Class valueClass) {
    super(Messages.get(keyPrefix));
    this.valueClass = valueClass;
  }

  public boolean isActive(ConnectionState state) {
    return state.isEnabled();
  }

  @Override
  public Class getValueClass() {
    return valueClass;
  }

  @Override
  public boolean isEditable(Object row) {
    // Subclasses change editability by overriding isActive.
    return isActive((ConnectionState) row);
  }
}
