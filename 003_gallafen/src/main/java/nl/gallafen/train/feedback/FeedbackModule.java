package nl.gallafen.train.feedback;

import nl.gallafen.train.model.Address2;

public final class FeedbackModule {

  /**
   * The where parameter becomes the base address, and the hardware address is built from the bus
   * number and offset.
   */
  public static FeedbackModule create(final FeedbackBus bus, final int busNr,
                      final int moduleNr, final int where, final int offset, final int count) {
    return new FeedbackModule(
        bus,
        FeedbackAddresses.toAddress(busNr, offset),
        moduleNr,
        where,
        count
    );
  }


  private final FeedbackBus bus;
  /** Hardware address built from bus number and offset. */
  private final Address2 address;
  /** Logical module nummer as used by the controller. */
  private final int moduleNr;
  /** Offset added to device address to obtain the logical address as used by the controller. */
  private final int baseAddress;
  /** Number of addresses used by the controller. */
  private final int count;


  private FeedbackModule(final FeedbackBus bus, final Address2 hardwareAddress,
             final int moduleNr, final int baseAddress, final int count) {
    this.bus = bus;
    this.address = hardwareAddress;
    this.moduleNr = moduleNr;
    this.baseAddress = baseAddress;
    this.count = count;
  }


  public FeedbackBus getBus() {
    return bus;
  }


  /** Get the hardware address of the module.
   * @return the address
   */
  public Address2 getAddress() {
    return address;
  }

  /**
   * Get the logical module number.
   * @return the module number
   */
  public int getModuleNr() {
    return moduleNr;
  }

  /**
   * Get the offset for the logical port address.
   * @return the base address
   */
  public int getBaseAddress() {
    return baseAddress;
  }


  /**
   * The port offset inside the hardware address.
   */
  public int getFirstAddress() {
    return FeedbackAddresses.getOffset(address);
  }

  /**
   * Get the number of channels.
   * @return the count
   */
  public int getCount() {
    return count;
  }


  /** Check whether the feedback device is on {@link FeedbackBus#LINKS88} or {@link FeedbackBus#S88N}.
   * @return true if LINKS88 or S88N
   */
  public boolean isS88() {
    return bus == FeedbackBus.LINKS88 || bus == FeedbackBus.S88N;
  }

  /** Check whether the feedback device is on {@link FeedbackBus#BUS}.
   * @return true if on the bus
   */
  public boolean isBus() {
    return bus == FeedbackBus.BUS;
  }

  /**
   * Ports are numbered from 1: with start 16 and count 16 this accepts 17 to 32 and rejects 16.
   */
  public boolean containsAddress(final int a) {
    final int start = FeedbackAddresses.getOffset(address);
    return start < a && a <= start + count;
  }


  /**
   * Returns this when the offset is 0, so an unchanged module keeps its identity.
   */
  public FeedbackModule shiftBase(final int offset) {
    return offset == 0 ? this :
          new FeedbackModule(bus, address, moduleNr, baseAddress + offset, count);
  }


  /**
   * Returns this when the base is unchanged.
   */
  public FeedbackModule withBase(final int base) {
    return baseAddress == base ? this :
      new FeedbackModule(bus, address, moduleNr, base, count);
  }


  @Override
  public String toString() {
    return this.address + ", nr=" + this.moduleNr +
        ", base=" + this.baseAddress + ", offset=" + getFirstAddress() +
        ", count=" + this.count;
  }

}
