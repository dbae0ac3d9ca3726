/*
 * Maps board indexes to addresses in an array that grows by doubling; unset or out-of-range boards
 * read as Identifier.NONE.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.model.Identifier;

// Growable table of addresses by index
public final class DeviceTable {
  private Identifier[] entries = new Identifier[8];

  public synchronized void clear() {
    // The grown capacity is kept.
    for (int ix = 0, size = entries.length; ix < size; ++ix) {
      entries[ix] = null;
    }
  }

  public synchronized void set(int board, Identifier address) {
    int size = entries.length;
    if (board >= size) {
      // Example: size 8 with board 20 grows to 32; a negative board throws
      // ArrayIndexOutOfBoundsException.
      int newSize = size << 1;
      while (newSize <= board) {
        newSize <<= 1;
      }
      Identifier[] newList = new Identifier[newSize];
      System.arraycopy(entries, 0, newList, 0, size);
      entries = newList;
    }
    entries[board] = address;
  }

  public synchronized Identifier get(int board) {
    Identifier address = board < entries.length ? entries[board] : null;
    return address != null ? address : Identifier.NONE;
  }
}
