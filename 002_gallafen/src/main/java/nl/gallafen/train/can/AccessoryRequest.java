package nl.gallafen.train.can;

import nl.gallafen.train.control.Marker;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * A switch command for an accessory: its CAN channel address, the output to switch, the switch
 * time in milliseconds and the accessory protocol.
 */
public final class AccessoryRequest implements Marker {
  private final int address;
  private final int output;
  private final int delay;
  private final Accessory accessoryType;

  public AccessoryRequest(int address, int output, int delay, Accessory accessoryType) {
    this.address = address;
    this.output = output;
    this.delay = delay;
    this.accessoryType = accessoryType;
  }

  public int getAddress() {
    return address;
  }

  public int getOutput() {
    return output;
  }

  public int getDelay() {
    return delay;
  }

  public Accessory getAccessoryType() {
    return accessoryType;
  }

  @Override
  public String toString() {
    return "Accessory " + address + " output " + output + " (" + accessoryType + ")";
  }
}
