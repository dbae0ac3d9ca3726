package nl.gallafen.train.motorola;

import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.protocol.OptionConstants;
import nl.gallafen.train.model.protocol.RouteOption;
import nl.gallafen.train.model.protocol.StepMode;

public abstract class MotorolaEncoder {

  /**
   * Maps a speed for the given step count onto Motorola steps; for 27/28 the step is halved
   * rounding up and bit 16 marks an even step, e.g. 6 gives 3|16 = 19, 5 gives 3.
   */
  private static int mapSpeedStep(int speed, int stepCode) {
    return switch (stepCode) {
      case 14 -> speed;
      case 27, 28 -> speed <= 1 ? speed : ((speed + 1) >> 1) | ((speed & 1) == 0 ? 16 : 0);
      // Other step counts scale linearly to 14 steps, e.g. 126 steps, speed 63 gives 7; a stepCode
      // of 0 throws ArithmeticException.
      default -> (14 * speed) / stepCode;
    };
  }

  /**
   * Enqueues a speed command for the indicated locomotive.
   *
   * @param speedInfo the speed info
   * @param speedStep speed step to set
   */
  public final void queueSpeed(LocSpeedInfo speedInfo, int speedStep) {
    int addr = speedInfo.getAddress();
    // The value of getTime is used as the step count for the mapping.
    speedStep = mapSpeedStep(speedStep, speedInfo.getTime());
    Direction direction = speedInfo.getEffectiveDirection();
    send(MotorolaMessage.forSpeed(addr, speedInfo.isForward(), speedStep, direction));
  }

  /**
   * Queues the function commands for the indicated address.
   *
   * @param target the function target
   * @param addr address to use
   * @param fun index of function
   */
  public final void queueFunctions(LocationTarget target, int addr, int fun) {
    RouteOption decInfo = target.getDecoderInfo();
    if (decInfo == OptionConstants.MOTOROLA_OLD) {
      int value = target.lookupPair(fun, decInfo.getBits());
      // Function 0 keeps the looked-up value unchanged; others are doubled or converted by step
      // mode.
      if (fun > 0) {
        StepMode stepMode = decInfo.getStepMode();
        int bits = decInfo.getBits();
        if (stepMode.isDoubled()) {
          value <<= 1;
        } else if (stepMode.isConverted()) {
          value = StepMode.convert(value, bits);
        }
      }
      send(MotorolaMessage.forFunctionGroup(addr, value));
    } else {
      int fg = fun;
      if (fun > 0) {
        StepMode stepMode = decInfo.getStepMode();
        if (!stepMode.isAligned()) {
          fun--;
          // For non-aligned modes the function index drops by one and the group flag moves 4 up,
          // or is disabled (-1) in doubled mode.
          fg = stepMode.isDoubled() ? -1 : fg + 4;
        }
      }
      Locomotive item = target.getVehicle();
      int mspeed = mapSpeedStep(item.getSpeed3(), item.getStepCode());
      FunctionMask active = target.getFromPosition();
      int expNultByte = fg >= 0 ? (target.isSet(fg) ? 1 : 0) : 0;
      boolean diff = false;
      // Sends one message for each of the four functions whose wanted state differs from the
      // active mask.
      for (int i = 1; i < 5; i++) {
        int f = fun + i;
        int state = target.isSet(f) ? 1 : 0;
        if (state != (active.test(f) ? 1 : 0)) {
          send(MotorolaMessage.forFunction(addr, expNultByte != 0, mspeed, i, state != 0));
          diff = true;
        }
      }
      // Only when no function changed but the group flag did is a speed message sent to carry that
      // flag.
      if (!diff && fg >= 0 && expNultByte != (active.test(fg) ? 1 : 0)) {
        send(MotorolaMessage.forSpeed(addr, expNultByte != 0, mspeed, item.getDirection()));
      }
    }
  }

  /**
   * Sets the indicated accessory to the indicated new state.
   *
   * @param addr address of the accessory
   * @param on `true` for `on`, `false` for `off`
   */
  public final void queueAccessory(Address addr, boolean on) {
    send(MotorolaMessage.forAccessory(addr.getIndex(), on, addr.getKind()));
  }

  public abstract void send(MotorolaMessage message);
}
