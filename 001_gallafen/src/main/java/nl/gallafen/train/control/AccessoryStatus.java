package nl.gallafen.train.control;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.protocol.ProtocolFamily;

/**
 * Defines the actual statuses for an accessory device.
 */
public final class AccessoryStatus implements AccessoryInfo {

  /**
   * Native accessory state.
   */
  private final ProtocolFamily accessory;

  /**
   * Parsed address and status of the accessory.
   */
  private final Address address;

  /**
   * Creates an accessory status.
   *
   * @param accessory native accessory
   * @param address accessory state information.
   */
  public AccessoryStatus(final ProtocolFamily accessory, final Address address)
  {
    // Both parts are used by equals and hashCode, so neither can be null for those to work.
    this.accessory = accessory;
    this.address = address;
  }

  /** Returns the native accessory state. */
  public ProtocolFamily getAccessory() {
    return accessory;
  }

  /** Returns whether the accessory is closed. */
  public boolean isClosed() {
    return accessory.isClosed();
  }

  /** Returns whether the accessory is thrown. */
  public boolean isThrown() {
    return accessory.isThrown();
  }

  /** Returns whether the accessory is active. */
  public boolean isActive() {
    return accessory.isActive();
  }

  /** Returns the address information. */
  public Address getAddressInfo() {
    return address;
  }

  /** Returns the address index. */
  public int getAddress() {
    return address.getNumber();
  }

  /** Returns the address kind. */
  public AccessoryColor getDirection() {
    return address.getDirection();
  }

  /** Returns whether the address is on. */
  public boolean isOn() {
    return address.isValid();
  }

  /** Returns whether the address is flipped. */
  public boolean isFlipped() {
    return address.isThrown();
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    // Combines both fields with factor 31, as in the usual Java hash pattern.
    return address.hashCode() + prime * accessory.hashCode();
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    } else if (other == null || this.getClass() != other.getClass()) {
      return false;
    } else {
      AccessoryStatus as = (AccessoryStatus) other;
      // The protocol family is compared by identity and the address by equals.
      return accessory == as.accessory && address.equals(as.address);
    }
  }


  @Override
  public String toString() {
    return accessory + " : " + address;
  }
}
