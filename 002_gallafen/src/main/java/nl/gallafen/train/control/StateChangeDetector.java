package nl.gallafen.train.control;

import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Locomotive;

/**
 * Remembers a locomotive's last address and function count and reports when either of them changes.
 */
class StateChangeDetector {
  private Address2 lastState;
  private int lastCount;

  public StateChangeDetector(final Locomotive locomotive) {
    lastState = locomotive.getAddress();
    lastCount = locomotive.getFunctionCount();
  }

  /**
   * Returns true once per change and stores the new values, so a second call with the same state
   * returns false.
   */
  public boolean update(final Locomotive locomotive) {
    final Address2 address = locomotive.getAddress();
    final int count = locomotive.getFunctionCount();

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
