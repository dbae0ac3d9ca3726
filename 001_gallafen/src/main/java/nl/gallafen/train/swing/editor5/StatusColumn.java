/*
 * Table column whose value is the accessory state of each route entry's linked signal, with
 * SwitchState reported as its value class.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.tables.TextColumn;

class StatusColumn extends TextColumn {

  final ItemTable owner;

  StatusColumn(ItemTable owner, String itemKey) {
    super(itemKey);
    this.owner = owner;
  }

  /*
   * Get the status of a signal.
   */
  public Object getStatus(RouteEntry entry) {
    Signal sig = entry.getSignal();
    // Entries without a signal show SwitchState.NONE rather than null, so every cell holds a
    // SwitchState.
    return sig != null ? sig.getAccessoryState() : SwitchState.NONE;
  }

  @Override
  public Class getValueClass() {
    return SwitchState.class;
  }
  
  @Override
  public Object getValue(Object ownerData) {
    return getStatus((RouteEntry) ownerData);
  }
}
