package nl.gallafen.train.can;

/**
 * What a device on the CAN bus is: a booster or not, and whether it is listed with its
 * measurement channels.
 */
public final class DeviceFlags {
  private final DeviceKind kind;
  private final int channelCount;

  DeviceFlags(DeviceKind kind, int channelCount) {
    this.kind = kind;
    this.channelCount = channelCount;
  }

  public boolean isBooster() {
    return kind.isBooster();
  }

  /**
   * @return true for a device with measurement channels
   */
  public boolean isDisplayed() {
    return channelCount > 0;
  }
}
