/*
 * Slot array for Motorola commands, each slot being a MotorolaSlot. skipSlot1 is passed unchanged
 * to SlotArray.
 */
package nl.gallafen.train.motorola;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.SlotArray;

/**
 * MotorolaSlotQueue hold the Motorola speed commands.
 *
 */
public final class MotorolaSlotQueue extends SlotArray {

  public MotorolaSlotQueue(int slots, boolean skipSlot1) {
    super(new MotorolaSlot[slots], skipSlot1);
  }

  protected MotorolaSlot create(int address) {
    return new MotorolaSlot(address);
  }

  @Override
  public Protocol getProtocol() {
    return Protocol.MOTOROLA;
  }

  @Override
  protected Slot createSlot(int address) {
    // Delegates to create, so both factories build the same slot type.
    return create(address);
  }
}
