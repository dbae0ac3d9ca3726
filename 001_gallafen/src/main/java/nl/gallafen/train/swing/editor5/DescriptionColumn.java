/*
 * Table column showing, for each route entry, the description of its linked signal, or an empty
 * string when the entry has no signal.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.tables.TextColumn;

class DescriptionColumn extends TextColumn {

  final ItemTable owner;

  DescriptionColumn(ItemTable owner, String itemKey) {
    super(itemKey);
    this.owner = owner;
  }

  /**
   * Get the description of a linked object.
   */
  public Object getDescriptionText(RouteEntry entry) {
    Signal sig = entry.getSignal();
    return sig != null ? sig.getDescription() : "";
  }

  @Override
  public Object getValue(Object ownerData) {
    // Each row object is cast to RouteEntry, so this column only fits tables of route entries.
    return getDescriptionText((RouteEntry) ownerData);
  }
}
