/*
 * Runs PM32 modules over a connection through a Pm32ModuleSet. Each step becomes a SwitchCommand,
 * addressed by a group of 64 addresses and an index, and is sent as a SWITCH_RED or SWITCH_GREEN
 * request. Switch messages that come back from the bus are turned into accessory colours through
 * setAccessory. onStart resets the module set, sends the pulse duration derived from the dwell
 * time and logs the module count. onStop stops the pulses and closes the module set. Multi-address
 * output-group parts that have a chain go through the PulseSet instead of the superclass.
 */
package nl.gallafen.train.output;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.AccessoryStatus;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.Step;
import nl.gallafen.train.control.StepResult;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * PM32 manager.
 *
 */
public final class Pm32Controller extends ModuleController {

  private static final Logger LOGGER = Logger
    .getLogger(Pm32Controller.class.getName());

  /**
   * toSwitchCommand and applyStatus mask with 0x1ff, so every address lands in 0 to 511. For
   * example, address 513 wraps to group 0, index 0.
   */
  private static final int ADDRESS_COUNT = 512;
  /**
   * With 512 addresses this gives groups 0 to 7, which fit the three-bit address field of
   * Pm32Message.
   */
  private static final int GROUP_SIZE = 64;

  private final Pm32ModuleSet manager;
  private final PulseSet pulses;

  public Pm32Controller(Connection connection, Pm32Factory factory) {
    super(factory, 0, ADDRESS_COUNT);
    // Received messages come back through handleMessage. Dual mode is on, so sendToAll enqueues
    // each step list twice.
    this.manager = new Pm32ModuleSet(
      connection, factory.getBusConfig(), m -> handleMessage((Pm32Message) m),
      factory.getInterval(), true);
    this.pulses = new PulseSet(factory.getStation().getLimit(), manager);
  }

  /**
   * A controller on a PM32 bus that its interface runs itself; it reports to no station, so it is
   * not started through a device driver.
   */
  public Pm32Controller(Pm32ModuleSet manager) {
    // No factory is given, and the pulse set below gets a limit of 0.
    super(null, 0, ADDRESS_COUNT);
    this.manager = manager;
    this.pulses = new PulseSet(0, manager);
  }

  /**
   * Switches the output at the address for the interval in milliseconds.
   */
  public void switchOutput(Address address, int interval) {
    // A null part works here because toSwitchCommand does not read it. Passing true makes
    // sendSwitch actually send the request.
    applyStep(createStep(address, interval, null), true);
  }

  protected final void sendMessage(StepList commands) {
    manager.sendToAll(commands);
  }

  @Override
  protected int groupOf(int address) {
    return (address - 1) / GROUP_SIZE;
  }

  @Override
  protected void onStart() {
    manager.reset();
    // A dwell time of 1000 gives 60. The duration is sent before the module count is logged.
    int duration = 60 * getSettings().getDwellTime() / 1000;
    manager.sendRequest(new ModuleRequest(MessageType.PULSE_DURATION, duration));
    logModuleCount();
  }

  @Override
  protected void onReset() {
    // nothing
  }

  @Override
  protected void onStop() {
    pulses.stop();
    manager.close();
  }

  @Override
  protected boolean acceptsSpeed(LocSpeedInfo now, int factor) {
    return false;
  }

  @Override
  protected boolean acceptsTarget(LocationTarget target, int repeats, int timeLeft) {
    return false;
  }

  @Override
  public void onEvent(TrackPart logicalPart, State newState, int dwellLeft) {
    AccessoryType type = logicalPart.getAccessoryType();
    // Single-address types and parts without a chain go to the superclass.
    if (type.isSingleAddress() || logicalPart.getChain() == null) {
      super.onEvent(logicalPart, newState, dwellLeft);
    } else {
      if (type.isOutputGroup()) {
        if (pulses.accepts(logicalPart, newState, dwellLeft)) {
          if (logicalPart.hasMode(AccessoryMode.ADDR_DUPLICATE)) {
            dispatch(logicalPart, newState);
          }
        }
      }
    }
  }

  protected SwitchCommand toSwitchCommand(Address address, int interval, TrackPart part) {
    // Subtraction binds before &. For example, address 130 gives 129, which is group 2, index 1.
    int address0 = address.getNumber() - 1 & 0x1ff;
    int group = address0 / GROUP_SIZE;
    int index = address0 % GROUP_SIZE;
    // A thrown address switches red and any other address switches green.
    MessageType mt = address.isThrown() ? MessageType.SWITCH_RED : MessageType.SWITCH_GREEN;
    int duration = 60 * interval / 1000;
    return new SwitchCommand(group, mt, index, duration);
  }

  protected StepResult sendSwitch(SwitchCommand sc, boolean sequentialMode) {
    // Non-sequential mode sends nothing but still reports SUCCEEDED.
    if (sequentialMode) {
      manager.sendRequestTo(sc.getAddress(), new ModuleRequest(sc.getType(), sc.getIndex(), sc.getTime()));
    }
    return StepResult.SUCCEEDED;
  }

  @Override
  protected boolean applyStatus(AccessoryStatus status, boolean onOff) {
    if (onOff) {
      // Same mapping as toSwitchCommand, but sent with time 0. Nothing is sent when onOff is
      // false, and the result is true either way.
      int address = status.getAddress() - 1 & 0x1ff;
      int group = address / GROUP_SIZE;
      int index = address % GROUP_SIZE;
      MessageType command = status.getDirection().isRed() ?
        MessageType.SWITCH_RED : MessageType.SWITCH_GREEN;
      manager.sendRequestTo(group, new ModuleRequest(command, index, 0));
    }
    return true;
  }

  private void handleMessage(Pm32Message message) {
    switch (message.getType()) {
      case SWITCH_GREEN:
      case SWITCH_RED:
        handleSwitch(message);
        break;
      default:
        // Message types other than the two switch types are only logged at FINE.
        LOGGER.fine("Event: " + message);
    }
  }

  private void handleSwitch(Pm32Message message) {
    // Reverses the mapping in toSwitchCommand: group 2 with first data value 1 gives 2 * 64 + 1 +
    // 1 = 130.
    int address = message.getGroup() * GROUP_SIZE + message.valueAt(0) + 1;
    AccessoryColor color = AccessoryColor.ofRedFlag(message.getType() == MessageType.SWITCH_RED);
    setAccessory(address, color);
    if (LOGGER.isLoggable(Level.FINE)) {
      LOGGER.fine("Accessory " + address + " -> " + color);
    }
  }

  private void logModuleCount() {
    log("PM32 modules=" + manager.moduleCount());
  }

  @Override
  protected StepResult applyStep(Step step, boolean sequential) {
    return sendSwitch((SwitchCommand) step, sequential);
  }

  @Override
  protected Step createStep(Address address, int interval, TrackPart part) {
    return toSwitchCommand(address, interval, part);
  }

}
