package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.accessory.BusType;

/**
 * A command that switches one output of an accessory decoder.
 */
public final class SwitchCommand implements AccessoryCommand
{
  private final int address;
  private final int bits;
  private final BusType bus;

  /**
   * @param address the address of the accessory decoder
   * @param bits the output in bit 0, the other bits as the device takes them
   * @param bus the bus the decoder is on
   */
  public SwitchCommand(int address, int bits, BusType bus)
  {
    this.address = address;
    this.bits = bits;
    this.bus = bus;
  }

  public int getAddress()
  {
    return address;
  }

  public int getBits()
  {
    return bits;
  }

  public BusType getBus()
  {
    return bus;
  }
}
