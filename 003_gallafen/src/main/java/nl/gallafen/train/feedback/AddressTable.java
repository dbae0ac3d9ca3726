/*
 * Maps integer indexes to Address2 values in a synchronized array that only grows: put widens it
 * as needed, and get turns empty or missing slots into Address2.NULL.
 */
package nl.gallafen.train.feedback;

import nl.gallafen.train.model.Address2;

public final class AddressTable {

  /**
   * Grows on demand; indexes past the end read as Address2.NULL.
   */
  private Address2[] slots;

  public AddressTable() {
    this.slots = new Address2[8];
  }


  /**
   * Nulls every slot but keeps the current capacity, so the array never shrinks.
   */
  public synchronized void clear() {
    for (int i = 0, n = slots.length; i < n; ++i) {
      slots[i] = null;
    }
  }


  public synchronized void put(final int index, final Address2 value) {
    int size = slots.length;
    if (index >= size) {
      while (size <= index) {
        // Doubles until the index fits: with 8 slots, index 20 gives 16 and then 32.
        size <<= 1;
      }
      var grownSlots = new Address2[size];
      System.arraycopy(slots, 0, grownSlots, 0, slots.length);
      slots = grownSlots;
    }
    slots[index] = value;
  }


  public synchronized Address2 get(final int index) {
    final Address2 result = index < slots.length ? slots[index] : null;
    // Empty or out-of-range slots return Address2.NULL, never null.
    return result != null ? result : Address2.NULL;
  }

  
}
