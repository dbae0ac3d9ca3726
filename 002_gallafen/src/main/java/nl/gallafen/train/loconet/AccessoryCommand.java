package nl.gallafen.train.loconet;

import nl.gallafen.train.comm.LnSlot;
import nl.gallafen.train.connection.LocoNetMessage;
import nl.gallafen.train.control.MirroringController;
import nl.gallafen.train.control.SpeedConversion;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;

/**
 * Applies LocoNet commands to the locomotives that are found by slot address.
 */
public final class AccessoryCommand extends MirroringController {

  public AccessoryCommand(final LocoNetController context) {
    super(context);
  }

  private Locomotive findAccessory(final int query) {
    final LnSlot slot = ((LocoNetController) context).getSlotByAddress(query);

    // Looks up the slot and acquires the item at the slot's address; no slot gives null and the
    // callers return silently.
    return slot != null ? acquireItem(slot.getAddress()) : null;
  }

  @Override
  protected void onAdded(final Locomotive loco) {
    ((LocoNetController) context).refreshSlots(loco);
  }

  /**
   * Applies the reversed direction when the current direction reports {@link Direction2#isMoving()}.
   *
   * @param address the slot address
   */
  public void findElement(final int address) {
    final Locomotive a = findAccessory(address);
    if (a == null) {
      return;
    }

    final Direction2 direction = a.getDirection();

    if (direction.isMoving()) {
      applyValue(a, direction.reverse());
    }
  }

  /**
   * Processes a speed command.
   *
   * @param address the slot address
   * @param speed the speed value
   */
  public void setAccessory(final int address,
                           final int speed) {
    final Locomotive a = findAccessory(address);
    if (a == null) {
      return;
    }

    // Speed 0 is a normal stop and 1 is an emergency stop, which resets the state and then calls
    // start; 2 and up are scaled by SpeedConversion.
    if (speed == 0) {
      updateState(a,
              0);
    } else if (speed <= 1) {
      resolveState(a,
              0);
      a.start();
    } else {
      final int value = SpeedConversion.fromStep(speed,
              a.getMaxSpeed());
      updateState(a,
              value);
    }
  }

  /**
   * Processes a direction and function command.
   *
   * @param address the slot address
   * @param data the data
   */
  public void setAccessoryDirection(final int address,
                                    final int data) {
    final Locomotive a = findAccessory(address);
    if (a == null) {
      return;
    }

    // Bit 5 gives direction, bit 4 is moved to the lowest bit and bits 0 to 3 shift up one,
    // forming five bits applied from position 0.
    final Direction2 direction = (data & 0b00100000) == 0 ? Direction2.FORWARD : Direction2.BACKWARD;
    final int power = (data & 0b00010000) != 0 ? 1 : 0;
    final int selectAddress = (data & 0b00001111) << 1;
    final int selectAddressB = power | selectAddress;

    applyValue(a,
            direction);
    applyRange(a,
            selectAddressB,
            5,
            0);
  }

  /**
   * Processes a message whose first byte selects the operation and holds the high address bits.
   *
   * @param message the message
   */
  public void handleAccessoryMessage(final LocoNetMessage message) {
    final int firstByte = message.byteAt(0);
    // The slot address is 10 bits: 7 bits from byte 1 and the lowest 3 bits of byte 0 on top, for
    // example byte 0 0x03 and byte 1 0x10 give 0x190.
    final int virtualAddress = message.byteAt(1) | ((firstByte & 0x07) << 7);

    final Locomotive a = findAccessory(virtualAddress);
    if (a == null) {
      return;
    }

    // Different operations may be done:
    final int operation = firstByte >>> 3;
    // operation 0 or 1 is a speed and direction command, where the lowest bit set means forward.
    if ((operation & 0b11110) == 0) {
      final int dAddrB = message.byteAt(3);
      final Direction2 direction = (operation & 0b00001) != 0 ? Direction2.FORWARD : Direction2.BACKWARD;
      if (dAddrB == 0) { // STOP
        updateState(a,
                0);
        applyValue(a,
                direction);
      } else if (dAddrB <= 0b0000001) {
        resolveState(a,
                0);
        a.start();
        applyValue(a,
                direction);
      } else {
        final int speed = SpeedConversion.fromStep(dAddrB,
                a.getMaxSpeed());
        applyValue(a,
                direction);
        updateState(a,
                speed);
      }

    } else if (operation == 0b00010) {
      final int b = message.byteAt(3);
      // Bits 0 to 3 shift up one, bit 4 becomes bit 0, and bits 5 and 6 stay in place.
      final int address = (b & 0b00001111) << 1 |
              (b & 0b00010000) >>> 4 |
              b & 0b01100000; // Add bit 5 and 6 again
      applyRange(a,
              address,
              7,
              0);

    } else if (operation == 0b00011) {
      applyRange(a,
              message.byteAt(3),
              7,
              7);

    } else if ((operation & 0b11100) == 0b00100) {
      final int type = operation & 0b00011;

      // Type 0 applies 7 bits from position 14, types 1 and 2 apply 8 bits from position 21 with
      // bit 1 of the type as the 8th bit, and type 3 is ignored.
      if (type == 0) {
        applyRange(a,
                message.byteAt(3),
                7,
                14);

      } else if (type != 0b11) {
        final int address = message.byteAt(3) | ((type & 0x02) << 6);
        applyRange(a,
                address,
                8,
                21);
      }
    }

  }

  public void setCvFields(final int value,
                          final int bitValue,
                          final int cvNo,
                          final int bitNr) {
    Locomotive a = findAccessory(value);

    if (a == null) {
      return;
    }

    applyRange(a,
            bitValue,
            bitNr,
            cvNo);
  }

  /**
   * Handles messages with a selector in the first byte and the slot address in the second byte.
   *
   * @param message the message
   */
  public void handleTurnoutMessage(final LocoNetMessage message) {
    final Locomotive a = findAccessory(message.byteAt(1));

    if (a == null) {
      return;
    }

    final int first = message.byteAt(0);

    if (first == 0x20) {
      applyConfigCv(a,
              message.byteAt(2),
              message.byteAt(3));
    } else if ((first & 0x0E) == 0x00) {
      applyFlag(a,
              message.wordAt(2,
                      3),
              (first & 0x10) != 0);
    }
  }

  private static void applyConfigCv(final Locomotive a,
                                    final int value,
                                    final int cvNo) {
    long lastFunc;

    switch (value) {
      case 5:
        lastFunc = a.getFunctionGroup().getBits(12,
                17);
        // Clears bits 0, 8 and 16 of the range read from positions 12 to 17.
        lastFunc = lastFunc & ~(0x10101);
        // Each of the bits 4 to 6 sets one of the cleared bits.
        if ((cvNo & 0x10) != 0) {
          lastFunc |= 0x1;
        }
        if ((cvNo & 0x20) != 0) {
          lastFunc |= (0x100);
        }
        if ((cvNo & 0x40) != 0) {
          lastFunc |= (0x10000);
        }

        applyRange(a,
                lastFunc,
                17,
                12);
        break;

      case 6:
        applyRange(a,
                (cvNo & 0b00001111) << 1 | (cvNo & 0b00010000) >>> 4,
                5,
                0);
        break;

      case 7:
        applyRange(a,
                cvNo,
                7,
                5);
        break;

      case 8:
        applyRange(a,
                cvNo,
                7,
                13);
        break;

      case 9:
        applyRange(a,
                cvNo,
                7,
                21);
        break;

      default:
        break;
    }
  }

  /**
   * Applies a switch state, taken from the bits of the specified info.
   *
   * @param info the info
   */
  public void handleSwitchInfo(final int info) {
    // The lowest 11 bits give the zero-based turnout position, bit 11 the flag and bit 12 the
    // state; the position is passed on 1-based.
    final int turnoutPos = info & 0x7FF;
    final int dir = info & 0x1000;
    applyAtFlagged(turnoutPos + 1,
            AccessoryColor.ofGreenFlag(dir != 0),
            (info & 0x800) != 0);
  }
}
