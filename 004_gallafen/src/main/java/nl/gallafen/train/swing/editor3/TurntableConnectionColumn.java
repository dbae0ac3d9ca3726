package nl.gallafen.train.swing.editor3;

import nl.gallafen.common.Messages;
import nl.gallafen.swing.table.Column;

/**
 * Base for connection table columns; cells are editable only for used slots.
 */
abstract class TurntableConnectionColumn extends Column {

  private final Class valueClass;

  public TurntableConnectionColumn(String titleKey, Class valueClass) {
    super(Messages.getString(titleKey));
    this.valueClass = valueClass;
  }

  public boolean isUsed(TurntableConnection connection) {
    return connection.isUsed();
  }

  @Override
  public Class getValueClass() {
    return valueClass;
  }

  @Override
  public boolean isEditable(Object bean) {
    return isUsed((TurntableConnection) bean);
  }

}
