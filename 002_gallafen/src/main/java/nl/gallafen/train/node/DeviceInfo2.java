package nl.gallafen.train.node;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;

/**
 * A {@code DeviceInfo2} contains information for a device which is the following:
 *
 * <ul>
 * <li>address of the device
 * <li>list of values of the device
 * </ul>
 */
public final class DeviceInfo2 {

  private final Identifier address;
  /**
   * Not final and not copied, so the instance holds whatever list the caller passed in.
   */
  private ImmutableList value;

  /**
   * Creates the device information for the specified values.
   *
   * @param address the device address
   * @param info the list of values
   * @return the new device information
   */
  public static DeviceInfo2 of(final Identifier address,
                              final ImmutableList info) {
    // No null checks, so a null address or list is stored and printed as "null" by toString.
    return new DeviceInfo2(address,
            info);
  }

  private DeviceInfo2(final Identifier address,
                     final ImmutableList value) {
    this.address = address;
    this.value = value;
  }

  /**
   * Returns the device address.
   *
   * @return the address
   */
  public Identifier getAddress() {
    return address;
  }

  /**
   * Returns the list of values.
   *
   * @return the information
   */
  public ImmutableList getValue() {
    return value;
  }

  /**
   * Returns the device information as a device message.
   *
   * @return the device to string
   */
  @Override
  public String toString() {
    return "Device " + address + " = " + value;
  }
}
