package nl.gallafen.train.control;

import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.Locomotive;

/**
 * Remembers a locomotive's last address and count and reports when either of them changes.
 */
class StateChangeDetector {
  private LocoAddress lastState;
  private int lastCount;

  public StateChangeDetector(final Locomotive locomotive) {
    lastState = locomotive.getAddress();
    lastCount = locomotive.getCount();
  }

  /**
   * Returns true once per change and stores the new values, so a second call with the same state
   * returns false.
   */
  public boolean update(final Locomotive locomotive) {
    final LocoAddress address = locomotive.getAddress();
    final int count = locomotive.getCount();

    // Addresses are compared with sameAs(), not by reference.
    if ((lastCount != count) || !lastState.sameAs(address)) {
      lastCount = count;
      lastState = address;
      return true;

    } else {
      return false;
    }
  }
}
