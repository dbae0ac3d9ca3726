package nl.gallafen.train.connection;

import nl.gallafen.train.comm.SlotStatus;
import nl.gallafen.train.control.AddressMapping;

/**
 * An immutable LocoNet slot: the mapping of a slot number to a loco address, with the slot's
 * status. Every changed copy gets a new time stamp.
 */
public final class Slot extends AddressMapping {

  private final SlotStatus status;
  private final long timestamp;

  public Slot(final int number, final int address, final SlotStatus status) {

    super(number, address);
    this.status = status;
    this.timestamp = System.currentTimeMillis();
  }

  public SlotStatus getStatus() {
    return status;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean isActive() {
    return status.isActive();
  }

  public boolean isInUse() {
    return status.isInUse();
  }

  /**
   * A slot that is not in use must be moved to itself before a loco can be driven through it.
   */
  public boolean needsActivation() {
    return !status.isInUse();
  }

  public Slot merge(final SlotStatus newStatus) {
    // Returns the same instance when the status is unchanged.
    return status == newStatus ? this : new Slot(getNr(), getAddress(), newStatus);
  }

  @Override
  public String toString() {
    return describe("Slot") + ", status=" + status;
  }

  @Override
  public AddressMapping withNr(final int nr) {
    return getNr() == nr ? this : new Slot(nr, getAddress(), status);
  }
}
