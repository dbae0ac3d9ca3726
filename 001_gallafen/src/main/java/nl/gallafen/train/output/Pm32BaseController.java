/*
 * Abstract PM32 controller that turns accessory addresses into pulse commands and applies them to
 * a PulseSet. createStep hands off to createPulse, which maps an address to a unit, an output and
 * an optional primary and secondary output. applyStep hands off to applyPulse, which sets those
 * pulses on in sequential mode and off otherwise. onEvent sends single-address output-group parts
 * that have a chain or a set route through the pulse set, and leaves every other part to the
 * superclass. Speed and target requests are always refused.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.Step;
import nl.gallafen.train.control.StepResult;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

public abstract class Pm32BaseController extends ModuleController implements PathMode {

  private static final int PULSE_PRIMARY = PulseType.codeOf(6);
  private static final int PULSE_SECONDARY = PulseType.codeOf(2);
  private static final int PULSE_ON = PulseType.PULSE_HIGH.getCode();
  private static final int PULSE_OFF = PulseType.PULSE_LOW.getCode();
  private static final int ZERO_OFFSET = 0;
  private static final int MAX_SIZE = 8192;

  protected final PulseSet pulses;

  public Pm32BaseController(AbstractStationInterface dc, int interval, int dwellTime) {
    // The offset of zero and the size limit go to ModuleController.
    super(dc, ZERO_OFFSET, MAX_SIZE);
    // The pulse set gets the station's limit and this controller, which is also a PathMode,
    // together with the interval and dwell time.
    this.pulses = new PulseSet(dc.getStation().getLimit(), this, interval, dwellTime);
  }

  @Override
  protected int groupOf(int address) {
    // Integer division gives 64 addresses per group: addresses 1 to 64 give group 0, 65 gives 1
    // and 130 gives 2.
    return (address - 1) / 64;
  }

  @Override
  protected void onStop() {
    pulses.stop();
  }

  @Override
  protected final void onReset() {
    // nothing
  }

  @Override
  protected final boolean acceptsSpeed(LocSpeedInfo now, int factor) {
    return false;
  }

  @Override
  protected boolean acceptsTarget(LocationTarget target, int repeats, int timeLeft) {
    return false;
  }

  @Override
  public final void onEvent(TrackPart logicalPart, State newState, int dwellLeft) {
    AccessoryType type = logicalPart.getAccessoryType();
    // Two-addressed types, and parts with neither a chain nor a set route, go to the superclass.
    // Everything else is handled here and never reaches super.onEvent.
    if (!type.isTwoAddressed() && (logicalPart.getChain() != null || logicalPart.getRoute().isSet())) {
      if (type.isOutputGroup()) {
        // The part is dispatched again only when the pulse set accepts the state and the part has
        // ADDR_DUPLICATE mode. Otherwise the event ends here.
        if (pulses.accepts(logicalPart, newState, dwellLeft)) {
          if (logicalPart.hasMode(AccessoryMode.ADDR_DUPLICATE)) {
            dispatch(logicalPart, newState);
          }
        }
      }
    } else {
      super.onEvent(logicalPart, newState, dwellLeft);
    }
  }

  protected final PulseCommand createPulse(Address address, int interval, TrackPart part) {
    // Integer arithmetic: an interval of 500 gives 30, and any interval below 17 gives 0.
    int duration = 60 * interval / 1000;
    // Address numbers start at 1 and the unit arithmetic below starts at 0.
    int address0 = address.getNumber() - 1;
    int unit;
    int output;
    int secondary;
    int primary;
    switch (part.getAccessoryType()) {
      case DECODER63:
        // DECODER63 uses 256 addresses per unit. Bits 6-7 of the address pick a block of 8
        // outputs; e.g. address0 = 70 gives unit 0, primary 8, output 14 and secondary 7.
        unit = address0 >>> 8;
        // Addition binds tighter than &, so this is (address0 + 1) masked to its low six bits.
        secondary = address0 + 1 & 63;
        primary = (address0 >>> 6 & 3) << 3;
        output = primary + 6;
        if (address.isThrown()) {
          output++;
        }
        break;
      default:
        // Other types use 16 outputs per unit. When the address is thrown, output is bumped to the
        // next output, so index 15 reaches 16.
        unit = address0 >>> 4;
        output = address0 & 0b1111;
        if (address.isThrown()) {
          output++;
        }
        // A primary of -1 tells applyPulse that this command has no primary or secondary output.
        // For example, address0 = 20 gives unit 1 and output 4, or output 5 when thrown.
        primary = -1;
        secondary = 0;
        break;
    }
    return new PulseCommand(unit, output, duration, primary, secondary);
  }

  /**
   * Returns SUCCEEDED in both modes. In sequential mode the output is switched on for the
   * command's duration. Otherwise it is switched off.
   */
  protected final StepResult applyPulse(PulseCommand pc, boolean sequentialMode) {
    int unit = pc.getUnit();
    int output = pc.getOutput();
    int primary = pc.getPrimary();
    if (sequentialMode) {
      if (primary >= 0) {
        // The secondary output (primary + 6) is set before the primary, and the primary gets the
        // secondary value as its offset.
        pulses.setPulse(unit, primary + 6, PULSE_SECONDARY, ZERO_OFFSET);
        pulses.setPulse(unit, primary, PULSE_PRIMARY, pc.getSecondary());
      }
      pulses.setPulse(unit, output, PULSE_ON, pc.getDuration());
    } else {
      // When switching off, the output goes low and the primary, if any, is set again with zero
      // offset. The secondary output at primary + 6 is not written here.
      pulses.setPulse(unit, output, PULSE_OFF, ZERO_OFFSET);
      if (primary >= 0) {
        pulses.setPulse(unit, primary, PULSE_PRIMARY, ZERO_OFFSET);
      }
    }
    return StepResult.SUCCEEDED;
  }

  @Override
  protected StepResult applyStep(Step step, boolean sequential) {
    // The cast holds for steps made by createStep, which always returns a PulseCommand.
    return applyPulse((PulseCommand) step, sequential);
  }

  @Override
  protected Step createStep(Address address, int interval, TrackPart part) {
    return createPulse(address, interval, part);
  }

}
