/*
 * Immutable record of one feedback device range: its bus, a CAN address packing board and channel
 * offset, the device number, its base in the overall numbering and its channel count. Changing the
 * base yields a new copy, or this range when the base is unchanged.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.feedback.FeedbackBus;
import nl.gallafen.train.model.Identifier;

public final class DeviceRange {
  private final FeedbackBus bus;
  private final Identifier address;
  private final int number;
  private final int base;
  private final int count;

  public static DeviceRange create(FeedbackBus bus, int board, int number, int base,
      int channel, int count) {
    // The channel argument becomes the offset stored in the address.
    Identifier address = CanAddress.createAddress(board, channel);
    return new DeviceRange(bus, address, number, base, count);
  }

  private DeviceRange(FeedbackBus bus, Identifier address, int number, int base, int count) {
    this.bus = bus;
    this.address = address;
    this.number = number;
    this.base = base;
    this.count = count;
  }

  public FeedbackBus getBus() {
    return bus;
  }

  public Identifier getAddress() {
    return address;
  }

  public int getNumber() {
    return number;
  }

  public int getBase() {
    return base;
  }

  public int getOffset() {
    return CanAddress.getChannel(address);
  }

  public int getCount() {
    return count;
  }

  public boolean contains(int channelNumber) {
    int offset = CanAddress.getChannel(address);
    // Channels count from one past the offset, so offset 16 with count 16 covers 17 to 32.
    return offset < channelNumber && channelNumber <= offset + count;
  }

  @Override
  public String toString() {
    return address + ", nr=" + number + ", base=" + base
        + ", offset=" + getOffset() + ", count=" + count;
  }

  public boolean isS88() {
    return bus == FeedbackBus.LINKS88 || bus == FeedbackBus.S88N;
  }

  public boolean isBus() {
    return bus == FeedbackBus.BUS;
  }

  public DeviceRange shiftBase(int shift) {
    if (shift == 0) {
      return this;
    }
    // DeviceList uses this to move later ranges up a block.
    return new DeviceRange(bus, address, number, base + shift, count);
  }

  public DeviceRange withBase(int newBase) {
    if (base == newBase) {
      return this;
    }
    return new DeviceRange(bus, address, number, newBase, count);
  }
}
