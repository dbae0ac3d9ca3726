/*
 * Base for vehicles. It keeps the speed step count and function count in atomics, starting from
 * the decoder config and refreshed from the vehicle's controller when the decoder changes, and it
 * keeps the function flags as a BitMask replaced by compare-and-set. A change to either calls the
 * abstract onSettingsChanged or onFunctionChanged only when a value actually differs. Plain
 * details such as number, weight and year are unsynchronised fields read and written through
 * simple getters and setters. Key events send the current address list to the vehicle's controller
 * when the key and an interface are active, then pass to Device's own handling.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.control.DecoderEvent;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.command.HandOverVehicle;
import nl.gallafen.train.command.Release;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.ControlProfile;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyKeys;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.util.Profile;
import nl.gallafen.util.ImmutableList;

/**
 * Vehicle objects are addressed and configured entities like locomotives. Each vehicle may be
 * associated with and controlled by a Controller.
 */
public abstract class AbstractVehicle2 extends Device implements Locomotive {
  /**
   * Read by getMaxSpeed; starts at the decoder's speed step count.
   */
  private final AtomicInteger speedValue;
  /**
   * Read by getFunctionCount; starts at the decoder's function count.
   */
  private final AtomicInteger directionValue;
  private boolean highlighted;
  private final AtomicReference functionState;

  protected AbstractVehicle2(String id, String name, 
      DecoderConfig locomotiveDetails,
      PropertyKeys supp) {
    super(id, name, supp);

    this.speedValue =
        new AtomicInteger(locomotiveDetails.getSpeedSteps());
    this.directionValue =
        new AtomicInteger(locomotiveDetails.getFunctionCount());

    // Starts with no function set.
    this.functionState = new AtomicReference(BitMask.EMPTY);
  }

  /**
   * The plain details of the vehicle, read and written by the copiers.
   */
  private int number;
  private int weight;
  private int slot;
  private ImmutableList decouplers = ImmutableList.empty();
  private int year;
  private String category;
  private SpeedTable load;
  private LaneControl brake;
  private Scheduler model;
  /**
   * Read by the factor of getProfile; 1.0 until set.
   */
  private float profileFactor = 1.0f;

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(int weight) {
    this.weight = weight;
  }

  public ImmutableList getDecouplers() {
    return decouplers;
  }

  public void setDecouplers(ImmutableList decouplers) {
    this.decouplers = decouplers;
  }

  public int getSlot() {
    return slot;
  }

  public void setSlot(int slot) {
    this.slot = slot;
  }

  /**
   * The profile of the vehicle: the scale of its layout, its profile factor and its speed steps.
   */
  public Profile getProfile() {
    // A live view: each call reads the current limits, factor and max speed, so later changes show
    // through.
    return new Profile() {
      @Override
      public float getScale() {
        return getLimits().getRatio();
      }

      @Override
      public float getFactor() {
        return profileFactor;
      }

      @Override
      public int getSpeedSteps() {
        return getMaxSpeed();
      }
    };
  }

  public int getYear() {
    return year;
  }

  public void setYear(int year) {
    this.year = year;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public SpeedTable getLoad() {
    return load;
  }

  public void setLoad(SpeedTable load) {
    this.load = load;
  }

  public LaneControl getBrake() {
    return brake;
  }

  public void setBrake(LaneControl brake) {
    this.brake = brake;
  }

  public void setModel(Scheduler model) {
    this.model = model;
  }

  private Accessory accessory;
  private Address3 locoAddress;
  private ControlProfile controlProfile = ControlProfile.DEFAULT;

  @Override
  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  @Override
  public ControlProfile getControlProfile() {
    return controlProfile;
  }

  @Override
  public void setControlProfile(ControlProfile profile) {
    this.controlProfile = profile;
  }

  @Override
  public Accessory getAccessory() {
    return accessory;
  }

  public void setAccessory(Accessory accessory) {
    this.accessory = accessory;
  }

  @Override
  public Address3 getLocoAddress() {
    return locoAddress;
  }

  @Override
  public final ControlType getControl() {
    return ControlType.VEHICLES;
  }

  @Override
  public final boolean isOccupied() {
    return getProfile2().getStatus().isOccupied();
  }

  @Override
  public final int getMaxSpeed() {
    return speedValue.get();
  }

  @Override
  public final int getFunctionCount() {
    return directionValue.get();
  }

  @Override
  public final BitMask getFunctionGroup() {
    return (BitMask) functionState.get();
  }

  /**
   * Retries when another thread replaced the mask between the read and compareAndSet, so no update
   * is lost. The hook runs with the function index only when the bit really changed, so setting
   * function 2 when it is already on returns false.
   */
  @Override
  public final boolean setFunctionFlag(int function, boolean value) {
    BitMask old;
    BitMask mask;
    do {
      old = (BitMask) functionState.get();
      mask = old.set(function, value);
    } while (!functionState.compareAndSet(old, mask));
    boolean changed = !old.equals(mask);
    if (changed) {
      onFunctionChanged(function);
    }
    return changed;
  }

  /**
   * Replaces the whole mask with fs and returns whether it differed from the old one;
   * onFunctionChanged gets -1, since no single index applies.
   */
  @Override
  public final boolean isFunctionGroup(BitMask fs) {
    boolean changed = !functionState.getAndSet(fs).equals(fs);
    if (changed) {
      onFunctionChanged(-1);
    }
    return changed;
  }

  /**
   * The vehicle's functions as a list, read from and written to its functions table.
   */
  public final SparseList getFunctions() {
    return KnownFunctions.toList(getSoundGroup(), getVehicleType());
  }

  /**
   * Builds the table from the list, the current table and the vehicle type, then stores it.
   */
  public final void setFunctions(SparseList functions) {
    setSoundGroup(KnownFunctions.toTable(functions, getSoundGroup(), getVehicleType()));
  }

  /**
   * A vehicle has a light when its decoder has functions; the first function is the light.
   */
  protected boolean hasLight() {
    return getFunctionCount() > 0;
  }

  /**
   * With a sound-off index in the table, that function is set to value XOR its isTimed flag, so a
   * timed function there gets the opposite of value. Without one, true switches on every timed
   * function and false does nothing.
   */
  @Override
  public void setLight(boolean value) {
    if (hasLight()) {
      SparseTable ss = getSoundGroup();
      int i = ss.soundOffIndex();
      if (i >= 0) {
        setFunction(i, value ^ ss.get(i).isTimed());
      } else {
        if (value) {
          ss.forEachIndex(k -> {
            Channel s = ss.get(k);
            if (s.isTimed()) {
              setFunction(k, s.isTimed());

            }
          });
        }
      }
    }
  }

  @Override
  public final void onDecoderChanged() {
    this.refreshSettings();
  }

  @Override
  public final void onDecoderEvent(DecoderEvent event) {
    // Only events that carry NEW_FUNCTIONS lead to a refresh.
    if (event.hasOption(SettingKey. NEW_FUNCTIONS)) {
      refreshSettings();
    }
  }

  /**
   * With a controller, its settings compute the counts, getCount from the config and computeSpeed
   * from this vehicle; without one, the config's own values are used, the same ones the
   * constructor starts from.
   */
  protected final void refreshSettings() {
    DecoderConfig config = getProfile2();
    Controller c = getTrain();
    int speed, direction;
    if (c != null) {
      ControllerContext ts = c.getSettings2();
      speed = ts.getCount(config);
      direction = ts.computeSpeed(this);
    } else {
      speed = config.getSpeedSteps();
      direction = config.getFunctionCount();
    }
    applyValues(speed, direction);
  }

  /**
   * An active own controller sends the hand-over naming the conflicting one; otherwise an active
   * conflicting controller is told to release the vehicle; with neither, nothing is sent.
   */
  protected final void handOver(Controller conflict, Identifier make) {
    Controller train = getTrain();
    if (train != null && train.isActive()) {
      train.send(new HandOverVehicle(this, conflict, make));
    } else {
      if (conflict != null && conflict.isActive()) {
        conflict.send(new Release(this, make));
      }
    }
  }

  @Override
  public final boolean isInRange(int speed, int direction) {
    // The two getAndSet calls are separate, so a reader can see the new speed count with the old
    // function count between them; onSettingsChanged runs once even when both change.
    int oldspeed = speedValue.getAndSet(speed);
    int olddirection = directionValue.getAndSet(direction);
    boolean changed = oldspeed != speed || olddirection != direction;
    if (changed) {
      onSettingsChanged();
    }
    return changed;
  }

  /**
   * Overridable step between refreshSettings and isInRange; the changed flag is dropped here.
   */
  protected void applyValues(int speed, int direction) {
    isInRange(speed, direction);
  }

  protected abstract void onSettingsChanged();

  protected abstract void onFunctionChanged(int index);


  /**
   * current is cast to AddressList for the controller update. The event then always goes to
   * Device's handleEvent, not this class's override, so there is no loop back here.
   */
  protected void handleEntity(TypedEntity key, Object current) {
    if (key.isActive() && hasActiveInterface()) {
      Controller train = getTrain();
      if (train != null) {
        train.updateItem(this, (AddressList) current);
      }
    }
    super.handleEvent(key, current);
  }

  /**
   * Both entry points cast the key to TypedEntity, so a key of another type throws
   * ClassCastException.
   */
  @Override
  protected void handleEvent(Enabled event, Object current) {
    this.handleEntity((TypedEntity) event, current);
  }

  @Override
  protected void onValueChanged(StateFlags key, Object current) {
    this.handleEntity((TypedEntity) key, current);
  }
}
