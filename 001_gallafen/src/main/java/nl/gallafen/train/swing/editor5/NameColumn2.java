/*
 * Table column showing, per route entry, the name of its linked signal, with an empty string for
 * entries without a signal.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.tables.TextColumn;

class NameColumn2 extends TextColumn {

  final ItemTable owner;

  NameColumn2(ItemTable owner, String itemKey) {
    super(itemKey);
    this.owner = owner;
  }

  /**
   * Get the name of a linked object.
   */
  public Object getNameText(RouteEntry entry) {
    Signal sig = entry.getSignal();
    return sig != null ? sig.getName() : "";
  }

  @Override
  public Object getValue(Object ownerData) {
    // Each row object must be a RouteEntry for the cast to succeed.
    return getNameText((RouteEntry) ownerData);
  }
}
