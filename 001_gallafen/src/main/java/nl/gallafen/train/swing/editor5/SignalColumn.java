package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.*;
import nl.gallafen.train.swing.tables.TextColumn;

class SignalColumn extends TextColumn {

  final ItemTable owner;

  SignalColumn(ItemTable owner, String itemKey) {
    super(itemKey);
    this.owner = owner;
  }

  /**
   * Get the side of a linked signal, or an empty string if it is not defined.
   */
  public Object getSignal(RouteEntry entry) {
    Signal sig = entry.getSignal();
    // A missing signal is treated as Direction.NONE, and any side that is not defined shows as an
    // empty string.
    Direction side = sig != null ? entry.getSide()
            : Direction.NONE;
    return side.isSet() ? side : "";
  }

  @Override
  public Object getValue(Object ownerData) {
    return getSignal((RouteEntry) ownerData);
  }
}
