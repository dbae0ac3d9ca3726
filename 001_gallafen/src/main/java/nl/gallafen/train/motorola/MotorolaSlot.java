package nl.gallafen.train.motorola;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.Slot;

/**
 * MotorolaSlots provides for Motorola commands the extra properties to the standard properties of a Slot.
 *
 */
public final class MotorolaSlot extends Slot {

  public MotorolaSlot(int address) {
    // Each slot holds up to 4 messages.
    super(address, new MotorolaMessage[4]);
  }

  /**
   * Adjusts the slots based on a newly transmitted command.
   *
   * @param newTransmitted newly transmitted value
   */
  protected void updateSlots(MotorolaMessage newTransmitted) {
    int size = size();
    for (int i = 0; i < size; i++) {
      MotorolaMessage msg = (MotorolaMessage) get(i);
      if (msg != null) {
        // mergeWith returns the same instance when nothing changes, so only changed entries are
        // written back.
        MotorolaMessage msgn = msg.mergeWith(newTransmitted);
        if (msgn != msg) {
          set(i, msgn);
        }
      }
    }
  }

  @Override
  public String toString() {
    return "Motorola slot: " + getIndex();
  }

  @Override
  protected void apply(Message message) {
    // Message must be a MotorolaMessage or the cast throws.
    updateSlots((MotorolaMessage) message);
  }

}
