package nl.gallafen.train.swing.editor5;

import javax.swing.Icon;

import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.tables.TextColumn;

class IconColumn2 extends TextColumn {

  /** The icon shown for entries with more than one item. */
  final Icon icon;

  final ItemTable owner;

  IconColumn2(ItemTable owner, Icon flagIcon) {
    this.owner = owner;
    this.icon = flagIcon;
  }

  /**
   * Get the icon for an entry, or null if it has at most one item.
   */
  public Object iconFor(RouteEntry entry) {
    // An entry with zero or one item gets null, so only entries with two or more items show the
    // icon; the column value class is Icon.
    return entry.getItems().size() <= 1 ? null : icon;
  }

  @Override
  public Class getValueClass() {
    return Icon.class;
  }
  
  @Override
  public Object getValue(Object ownerData) {
    return iconFor((RouteEntry) ownerData);
  }
}
