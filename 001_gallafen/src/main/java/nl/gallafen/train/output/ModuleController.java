package nl.gallafen.train.output;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.AccessoryStatus;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.Step;
import nl.gallafen.train.control.StepResult;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * Base of the controllers of output modules: it keeps the addresses the modules serve, from the
 * offset on, and turns the state changes of parts into steps that the subclass sends.
 */
public abstract class ModuleController {

  private static final Logger LOGGER = Logger.getLogger(ModuleController.class.getName());

  private final AbstractStationInterface station;
  private final int offset;
  private final int size;
  private final Map<Integer, AccessoryColor> accessories = new HashMap<>();
  private ModuleSettings settings = ModuleSettings.DEFAULT;
  private volatile boolean running;

  protected ModuleController(AbstractStationInterface station, int offset, int size) {
    this.station = station;
    this.offset = offset;
    this.size = size;
  }

  public final ModuleSettings getSettings() {
    return settings;
  }

  public final void setSettings(ModuleSettings settings) {
    this.settings = settings;
  }

  public final boolean isRunning() {
    return running;
  }

  /**
   * Whether the address is one the modules serve.
   */
  public final boolean serves(int address) {
    return address > offset && address <= offset + size;
  }

  /**
   * The group, or module, an address belongs to.
   */
  protected abstract int groupOf(int address);

  protected abstract void onStart();

  protected abstract void onStop();

  protected abstract void onReset();

  protected abstract boolean acceptsSpeed(LocSpeedInfo now, int factor);

  protected abstract boolean acceptsTarget(LocationTarget target, int repeats, int timeLeft);

  protected abstract StepResult applyStep(Step step, boolean sequential);

  protected abstract Step createStep(Address address, int interval, TrackPart part);

  /**
   * Sets an accessory to the status; controllers that set accessories by status override this.
   * @return whether the status was sent
   */
  protected boolean applyStatus(AccessoryStatus status, boolean onOff) {
    return false;
  }

  final void start() {
    running = true;
    onStart();
  }

  final void stop() {
    running = false;
    onStop();
  }

  final void reset() {
    synchronized (accessories) {
      accessories.clear();
    }
    onReset();
  }

  /**
   * A part changed to a new state: its outputs are set.
   */
  public void onEvent(TrackPart part, State newState, int dwellLeft) {
    dispatch(part, newState);
  }

  /**
   * Sets the outputs of the part to the new state: one step an address of the state's chain,
   * switched on, and off again after the part's switch time.
   */
  protected final void dispatch(TrackPart part, State newState) {
    int interval = part.getSwitchTime() > 0 ? part.getSwitchTime() : settings.getDwellTime();
    for (BitChain bits = part.toBitChain(newState); bits != null; bits = bits.next()) {
      if (serves(bits.getAddress())) {
        Step step = createStep(Address.of(bits.getAddress(), bits.getColor()), interval, part);
        applyStep(step, true);
      }
    }
  }

  /**
   * Records the state a module reports for an accessory address.
   */
  protected final void setAccessory(int address, AccessoryColor color) {
    synchronized (accessories) {
      accessories.put(address, color);
    }
  }

  /**
   * The state last reported for an accessory address, or null when none was.
   */
  public final AccessoryColor getAccessory(int address) {
    synchronized (accessories) {
      return accessories.get(address);
    }
  }

  protected final void log(String text) {
    LOGGER.info(text);
    station.fireMessage(text);
  }
}
