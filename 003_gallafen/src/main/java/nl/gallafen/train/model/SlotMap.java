package nl.gallafen.train.model;

/**
 * The addresses a decoder occupies: slot 0 is its own address, the others hold extra function sets.
 */
public final class SlotMap {

  private final int[] addresses;

  public SlotMap(int... addresses) {
    this.addresses = addresses.clone();
  }

  /**
   * Returns -1 for an address that is not in the map.
   */
  public int indexOf(int address) {
    for (int i = 0; i < addresses.length; i++) {
      if (addresses[i] == address) {
        return i;
      }
    }
    return -1;
  }
}
