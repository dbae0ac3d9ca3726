package nl.gallafen.train.control.devices;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;

/**
 * The readings of the measurement channels of one device.
 */
public final class ChannelStatus {

  private final Identifier device;
  private final ImmutableList readings;

  private ChannelStatus(final Identifier device, final ImmutableList readings) {
    this.device = device;
    this.readings = readings;
  }

  /**
   * @param readings the {@link ChannelInfo} of each channel with its last reading
   */
  public static ChannelStatus of(final Identifier device, final ImmutableList readings) {
    return new ChannelStatus(device, readings);
  }

  public Identifier getDevice() {
    return device;
  }

  public ImmutableList getReadings() {
    return readings;
  }

  @Override
  public String toString() {
    return device + " " + readings;
  }
}
