/*
 * Immutable mapping from an RMX multiplex channel number to a loco address, plus the mode and step
 * count reported with it; handleMultiplexChannel creates these from MULTIPLEX_CHANNEL messages.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.train.control.AddressMapping;

public final class ChannelInfo extends AddressMapping {

  private final int mode;
  private final int stepCount;

  public ChannelInfo(final int channelIndex, final int address, final int mode,
                     final int stepCount) {

    super(channelIndex, address);
    this.mode = mode;
    this.stepCount = stepCount;
  }

  public int getMode() {
    return mode;
  }

  public int getStepCount() {
    return stepCount;
  }

  /**
   * Returns the same instance when the number is unchanged, otherwise a copy; withNr delegates
   * here, so renumbering keeps the ChannelInfo type.
   */
  public ChannelInfo withChannel(final int channelIndex) {
    return getNr() == channelIndex ? this : new ChannelInfo(channelIndex,
        getAddress(), mode, stepCount);
  }

  @Override
  public String toString() {
    return describe("Channel") + ", mode=" + mode + ", stepCount=" + stepCount;
  }

  @Override
  public AddressMapping withNr(final int nr) {
    return withChannel(nr);
  }
}
