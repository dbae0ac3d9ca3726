/*
 * A car keeps its configuration in the inherited property map under LocomotiveProperty keys, and
 * its live state in atomic fields: decoder step, desired speed as float bits, movement and
 * function bits. Mutators share one pattern: when a controller is set, the request goes to it as a
 * LocomotiveListener callback; with no controller, the matching can/is/try method swaps the atomic
 * value directly. Those methods notify only on a real change, queuing a DecoderSpeedTask,
 * DesiredSpeedTask or FunctionTask, or the ListenerNotifier. Stored property changes return
 * through notifyPropertyChanged into propertyChanged, which reports ADDRESS and INTERFACE changes
 * to the controller before listeners hear of them.
 */
package nl.gallafen.train.layout;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.util.ValueParser;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.LocoListener;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurntableStatus;
import nl.gallafen.train.model.VehicleStatus;
import nl.gallafen.train.route.RouteState;

public abstract class Car extends PropertyObject implements LayoutCar {

  /**
   * decoder and permissions are volatile fields kept outside the property map, so setDecoder and
   * setPermissions neither go through the controller nor notify listeners.
   */
  private volatile DecoderSpec decoder = DccDecoder.STANDARD;
  private volatile Permissions permissions = Permissions.EMPTY;
  private static Logger logger = Logger.getLogger(Car.class.getName());
  
  /**
   * Holds the step read by getTargetStep; isStepValid is its only writer and never stores a
   * negative number.
   */
  private final AtomicInteger decoderSpeed;
  // holds the float bits of the desired speed
  private final AtomicInteger desiredSpeed;
  /**
   * Current Movement, starting at Movement.ZERO; tryTiming replaces it by compare-and-set and
   * canOccupy overwrites it outright.
   */
  private final AtomicReference position;
  /**
   * One Runnable built per car and reused for every movement notification that scheduleNotify
   * queues.
   */
  private final Runnable notifier;
  /**
   * Current BitVector of function bits, starting empty; canSetFunction and canSetFunctionState are
   * its only writers.
   */
  private final AtomicReference functionStates;
  
  /**
   * Defaults go in through putProperty and the set*2 helpers, which store without notifying, and
   * no controller exists yet, so construction fires no events; ADDRESS starts at 0 and PROFILE at
   * 1.
   */
  protected Car(String name, String description, CarType carType, boolean active) {
    super(name, description);
    setInt2(LocomotiveProperty.ADDRESS, 0);
    setBoolean2(LocomotiveProperty.ACTIVE, active);
    putProperty(LocomotiveProperty.TYPE, carType);
    setFloat2(LocomotiveProperty.LENGTH, (float)0);
    setFloat2(LocomotiveProperty.MAX_SPEED, (float)0);
    setInt2(LocomotiveProperty.PROFILE, 1);
    putProperty(LocomotiveProperty.ACCELERATION, Acceleration.NONE);
    putProperty(LocomotiveProperty.DECELERATION, Acceleration.NONE);
    putProperty(LocomotiveProperty.FUNCTIONS_INFO, SparseList.EMPTY);
    putProperty(LocomotiveProperty.IMAGE, ImageFile.EMPTY);
    decoderSpeed = new AtomicInteger();
    desiredSpeed = new AtomicInteger();
    position = new AtomicReference(Movement.ZERO);
    functionStates = new AtomicReference(BitVector.EMPTY);
    notifier = new ListenerNotifier(this);
  }

  public final ControlType getCategory() {
    return ControlType.CARS;
  }

  public final Slot getInterface() {
    return getTypedProperty(LocomotiveProperty.INTERFACE, Slot.class);
  }

  public final void setInterface(Slot value) {
    applyProperty(LocomotiveProperty.INTERFACE, value);
  }

  public final void setName(String value) {
    applyProperty(LocomotiveProperty.NAME, value);
  }

  public final void setDescription(String value) {
    applyProperty(LocomotiveProperty.DESCRIPTION, value);
  }

  public final void setComment(String value) {
    applyProperty(LocomotiveProperty.COMMENT, value);
  }

  public final boolean isReadOnly() {
    return getBooleanValue(LocomotiveProperty.ACTIVE);
  }

  public final void setReadOnly(boolean value) {
    putBoolean(LocomotiveProperty.ACTIVE, value);
  }

  public CarType getCarType() {
    return getTypedProperty(LocomotiveProperty.TYPE, CarType.class);
  }

  public void setCarType(CarType type) {
    applyProperty(LocomotiveProperty.TYPE, type);
  }

  public final int getCurrentStep() {
    return getIntValue(LocomotiveProperty.ADDRESS);
  }

  public final void setStep(int step) {
    putInt(LocomotiveProperty.ADDRESS, step);
  }

  /**
   * Acts only through the controller: it asks for step 0 when the current step is positive and for
   * an empty function vector when any bit is set; with no controller nothing happens.
   */
  public final void brake() {
    LocomotiveListener ctr = (LocomotiveListener)controller;
    if (ctr != null) {
      if (getTargetStep() > 0) {
        ctr.onStepSet(this, 0);
      }
      if (getFunctionState().any()) {
        ctr.onProperty(this, BitVector.EMPTY);
      }
    }
  }

  /**
   * Called for each stored change with the old value, not the new one. An ADDRESS change hands the
   * old step to onAdded; an INTERFACE change passes the old slot and the now current one to
   * onMoved. The controller must also be a LocomotiveListener, or the cast throws.
   */
  protected void propertyChanged(LocomotiveProperty key, Object value) {
    if (key == LocomotiveProperty.ADDRESS) {
      LocomotiveListener ctr = (LocomotiveListener)controller;
      if (ctr != null) {
        int step = ValueParser.toInt(value, 0);
        if (key == LocomotiveProperty.ADDRESS) {
          ctr.onAdded(step, this);
        }
      }
    } else if (key == LocomotiveProperty.INTERFACE) {
      LocomotiveListener ctr = (LocomotiveListener)controller;
      if (ctr != null) {
        ctr.onMoved(
            (Slot)value, getInterface(), this);
      }
    }
    // Goes to the superclass explicitly because this class's notifyPropertyChanged redirects into
    // this method, so an unqualified call would recurse without end; the superclass queues the
    // PropertyChangeTask for listeners.
    super.notifyPropertyChanged(key, value);
  }
  
  public final float getSpeed() {
    return getFloatValue(LocomotiveProperty.LENGTH);
  }

  public final void setSpeed(float value) {
    putFloat(LocomotiveProperty.LENGTH, value);
  }

  public final Acceleration getSound() {
    return getTypedProperty(LocomotiveProperty.ACCELERATION,
        Acceleration.class);
  }

  public final void setSound(Acceleration sound) {
    applyProperty(LocomotiveProperty.ACCELERATION, sound);
  }

  public final Acceleration getHorn() {
    return getTypedProperty(LocomotiveProperty.DECELERATION,
        Acceleration.class);
  }

  public final void setHorn(Acceleration horn) {
    applyProperty(LocomotiveProperty.DECELERATION, horn);
  }

  public final float getSpeed2() {
    return getFloatValue(LocomotiveProperty.MAX_SPEED);
  }

  public final void setSpeed2(float value) {
    putFloat(LocomotiveProperty.MAX_SPEED, value);
  }

  /**
   * True whenever a SpeedTable is stored under SPEED_INFO, whatever the ACTIVE flag holds.
   */
  public final boolean isActive() {
    return getTrain() != null;
  }

  public final SpeedTable getTrain() {
    return
        getTypedProperty(LocomotiveProperty.SPEED_INFO, SpeedTable.class);
  }

  /**
   * A backward direction always yields null; any other gives the same table as getTrain.
   */
  public final SpeedTable getSpeedInfoFor(TrainDirection direction) {
    return direction.isBackward() ? null 
        : getTypedProperty(LocomotiveProperty.SPEED_INFO, SpeedTable.class);
  }

  public final void setSpeedInfo(SpeedTable value) {
    applyProperty(LocomotiveProperty.SPEED_INFO, value);
  }

  // length, weight, load and axles of the car
  private volatile float length;
  private volatile float weight;
  private volatile float maxLoad;
  private volatile int axleCount;

  /**
   * These four values live outside the property map, so setting them goes through no controller
   * and notifies no listener.
   */
  public float getLength() {
    return length;
  }

  public void setLength(float value) {
    length = value;
  }

  public float getWeight() {
    return weight;
  }

  public void setWeight(float value) {
    weight = value;
  }

  public float getMaxLoad() {
    return maxLoad;
  }

  public void setMaxLoad(float value) {
    maxLoad = value;
  }

  public int getAxleCount() {
    return axleCount;
  }

  public void setAxleCount(int value) {
    axleCount = value;
  }

  public final ImageFile getLights() {
    return getTypedProperty(LocomotiveProperty.IMAGE, ImageFile.class);
  }

  public final void setLights(ImageFile value) {
    applyProperty(LocomotiveProperty.IMAGE, value);
  }

  public final int getDecoderAddress() {
    return 8;
  }

  public final boolean hasFunction(int func) {
    return getFunctionState().isSet(func);
  }

  /**
   * With a controller, a request is forwarded only when the bit differs from the current one;
   * without one, canSetFunction applies it and notifies.
   */
  public final void setFunction(int func, boolean enable) {
    LocomotiveListener ocl = (LocomotiveListener)controller;
    if (ocl == null) {
      canSetFunction(func, enable);
    } else {
      if (getFunctionState().isSet(func) != enable) {
        ocl.onFunction(this, func, enable);
      }
    }
  }

  public final BitVector getFunctionState() {
    return (BitVector)functionStates.get();
  }

  /**
   * Same split as setFunction, comparing the whole vector with equals.
   */
  public final void setFunctionState(BitVector statev) {
    LocomotiveListener ocl = (LocomotiveListener)controller;
    if (ocl == null) {
      canSetFunctionState(statev);
    } else {
      if (!getFunctionState().equals(statev)) {
        ocl.onProperty(this, statev);
      }
    }
  }

  public final SparseList getSpeedProfile() {
    return
        getTypedProperty(LocomotiveProperty.FUNCTIONS_INFO,
            SparseList.class);
  }

  public final void setSpeedProfile(SparseList value) {
    applyProperty(LocomotiveProperty.FUNCTIONS_INFO, value);
  }

  /**
   * Does one thing per call: a positive desired speed is set to 0 first, and the step is cleared
   * only once the desired speed is already 0 or below.
   */
  public final void stop() {
    if (getDeceleration() > 0) {
      setAcceleration((float)0);
    } else if (getTargetStep() > 0) { 
      setTargetStep(0);
    }
  }

  /**
   * Requests -1 as desired speed. Without a controller canSetSpeed stores 0 for it but still
   * reports a change, because its test compares the old value with -1, so listeners are notified
   * with old 0 even when 0 was already stored.
   */
  public final void start() {
    setAcceleration((float)-1);
  }

  public final int getDelay() {
    return 15;
  }

  public final int getAddress() {
    return getIntValue(LocomotiveProperty.PROFILE);
  }

  public final void setAddress(int addr) {
    putInt(LocomotiveProperty.PROFILE, addr);
  }

  public final int getTargetStep() {
    return decoderSpeed.get();
  }

  /**
   * Unlike setAcceleration, every request is forwarded to the controller without comparing it with
   * the current step.
   */
  public final void setTargetStep(int desiredStep) {
    LocomotiveListener ol = (LocomotiveListener)controller;
    if (ol == null) {
      isStepValid(desiredStep);
    } else {
      ol.onStepSet(this, desiredStep);
    }
  }

  /**
   * Decodes the float kept as raw int bits in desiredSpeed.
   */
  public final float getDeceleration() {
    return Float.intBitsToFloat(desiredSpeed.get());
  }

  /**
   * With a controller, a value equal to the current desired speed is dropped and any other goes to
   * onSpeedSet; without one, canSetSpeed stores it directly.
   */
  public final void setAcceleration(float value) {
    LocomotiveListener ol = (LocomotiveListener)controller;
    if (ol == null) {
      canSetSpeed(value);
    } else {
      if (getDeceleration() != value) {
        ol.onSpeedSet(this, value);
      }
    }
  }

  public final float getAcceleration() {
    return PercentUtil.percentToSpeed(this, getTargetStep());
  }

  public final TrainDirection getDirection() {
    return TrainDirection.FORWARD;
  }

  /**
   * A car has no direction of its own: getDirection always gives FORWARD, so there is nothing to
   * set.
   */
  public final void setDirection(TrainDirection direction) {
  }

  public final Movement getOccupancy() {
    return getMovement();
  }

  public final void setTiming(double speed, long time) {
    setValueAndNotify(speed, time);
  }

  public final void applyTiming(double speed, long time, boolean mandatory) {
    applyTimingOverride(speed, time, mandatory);
  }

  /**
   * A car runs no route of its own.
   */
  public final TurntableStatus getStatus() {
    return VehicleStatus.of(RouteState.NONE);
  }

  public final Scheduler getScheduler() {
    return getSection();
  }

  public final int getDecoderSpeed() {
    return getTargetStep();
  }

  public final ControlType getControlType() {
    return getCategory();
  }

  public final Slot getLocomotive() {
    return getInterface();
  }

  public final void setLocomotive(Slot value) {
    setInterface(value);
  }

  public final Movement getMovement() {
    return (Movement)position.get();
  }

  /**
   * Without a controller the velocity is applied absolutely through tryTiming; with one,
   * onSpeedChange receives it.
   */
  public final void setValueAndNotify(double velocity, long timestamp) {
    LocomotiveListener ol = (LocomotiveListener)controller;
    if (ol == null) {
      tryTiming(velocity, timestamp, false);
    } else {
      ol.onSpeedChange(this, velocity, timestamp);
    }
  }

  /**
   * The listener set is snapshotted as the task is built, so a listener added afterwards misses
   * this event.
   */
  protected final void notifyDesiredSpeed(float value) {
    DesiredSpeedTask task = 
        new DesiredSpeedTask(this, getListeners(), value);
    EventExecutor.executeIfNotEmpty(task);
  }

  protected void notifyDecoderSpeed(int value) {
    DecoderSpeedTask task = 
        new DecoderSpeedTask(this, getListeners(), value);
    EventExecutor.executeIfNotEmpty(task);
  }

  /**
   * Runs on the controller's scheduler when there is one, else on EventExecutor; the notifier
   * reads the listener set only when it runs.
   */
  protected final void scheduleNotify() {
    Scheduler s = getSection();
    if (s != null) {
      s.execute(notifier);
    } else {
      EventExecutor.execute(notifier);
    }
  }

  protected final void notifyFunctionState(int func) {
    FunctionTask task = 
        new FunctionTask(this, getListeners(), func);
    EventExecutor.executeIfNotEmpty(task);
  }

  /**
   * Fires an INTERFACE change with old value null, so the controller's onMoved sees null as the
   * old slot and listeners get a property event, though nothing was stored.
   */
  public final void update() {
    propertyChanged(LocomotiveProperty.INTERFACE, (Object)null);
  }

  /**
   * The relative flag picks, in tryTiming, between adding to the current movement and replacing
   * its velocity.
   */
  public final void applyTimingOverride(double velocity, long timestamp, boolean relative) {
    LocomotiveListener ocl = (LocomotiveListener)controller;
    if (ocl == null) {
      tryTiming(velocity, timestamp, relative);
    } else {
      ocl.onTiming(this, velocity, timestamp, relative);
    }
  }

  /**
   * Compare-and-set loop: if another thread swaps the movement between get and compareAndSet, next
   * is rebuilt from the newer value, so no update is lost. Listeners are scheduled only when the
   * result differs by equals.
   */
  public final boolean tryTiming(double velocity, long timestamp, boolean relative) {
    Movement old, next;
    do {
      old = (Movement)position.get();
      next = relative ? old.plus(velocity, timestamp) : old.withVelocity(velocity, timestamp);
    } while (!position.compareAndSet(old, next));
    
    boolean flag = !old.equals(next);
    if (flag) {
      scheduleNotify();
    }
    return flag;
  }

  /**
   * Overwrites the movement with no merge; an equal old value schedules nothing.
   */
  public final boolean canOccupy(Movement status) {
    Movement old = (Movement)position.getAndSet(status);
    boolean flag = !old.equals(status);
    if (flag) {
      scheduleNotify();
    }  
    return flag;
  }

  /**
   * Negative steps are stored as 0, and the change test compares with the clamped value, so -3
   * over a stored 0 is no change. Listeners get the old step.
   */
  public final boolean isStepValid(int desiredStep) {
    int old = decoderSpeed.getAndSet(desiredStep < 0 ? 0 : desiredStep);
    boolean flag = old != Math.max(desiredStep, 0);
    if (flag) {
      if (logger.isLoggable(Level.FINER)) {
        // The level test keeps the message from being built when FINER is off.
        logger.finer("Decoder speed change: " + getName2() + " " + old + "->" + desiredStep);
      }
      notifyDecoderSpeed(old);
    }
    return flag;
  }

  /**
   * The float is stored as int bits, and a negative value becomes the bits of 0. The change test
   * compares the old value with the raw argument, not the stored one, so the hook and listeners
   * can fire for a value stored as 0.
   */
  public final boolean canSetSpeed(float value) {
    float old = Float.intBitsToFloat(desiredSpeed.getAndSet(value < 0 ? 0 : Float.floatToIntBits(value)));
    boolean flag = old != value;
    if (flag) {
      if (logger.isLoggable(Level.FINER)) {
        logger.finer("Desired speed change: " + getName2() + " " + old + "->" + value);
      }
      // The hook runs on the calling thread before the listener task is queued.
      onSpeedChanged(old, value);
      notifyDesiredSpeed(old);
    }
    return flag;
  }

  protected void onSpeedChanged(float old, float value) {
    /* override point */
  }

  /**
   * Same compare-and-set retry as tryTiming, setting one bit; listeners get the function index.
   */
  public final boolean canSetFunction(int func, boolean value) {
    BitVector old, next;
    do {
      old = (BitVector)functionStates.get();
      next = old.withBit(func, value);
    } while (!functionStates.compareAndSet(old, next));
    boolean changed = !old.equals(next);
    if (changed) {
      notifyFunctionState(func);
    }
    return changed;
  }

  public final boolean canSetFunctionState(BitVector value) {
    BitVector old = (BitVector)functionStates.getAndSet(value);
    boolean changed = !old.equals(value);
    if (changed) {
      // -1 takes the place of a function index because the whole vector was replaced.
      notifyFunctionState(-1);
    }
    return changed;
  }

  /**
   * The number in brackets is getCurrentStep, and "speed" is the decoder step from getTargetStep.
   */
  public final String toString() {
    StringBuilder sb =
      new StringBuilder("Car (").append(getCurrentStep())
      .append("): ").append(getName2()).append(", speed ")
      .append(getTargetStep()).append(", ")
      .append(getFunctionState());
    return sb.toString();
  }
  
  /**
   * Each change notification from PropertyObject.setValue arrives here; the key must be a
   * LocomotiveProperty or the cast throws.
   */
  @Override
  protected void notifyPropertyChanged(Property key, Object value) {
    propertyChanged((LocomotiveProperty)key, value);
  }

  public void removeObserver(LocoListener listener) {
    super.removeListener(listener);
  }

  public void addObserver(LocoListener listener) {
    super.addListener(listener);
  }

  public void setController(LocomotiveListener controller) {
    super.setController(controller);
  }

  public final DecoderSpec getDecoder() {
    return decoder;
  }

  public final void setDecoder(DecoderSpec decoder) {
    this.decoder = decoder;
  }

  public final Permissions getPermissions() {
    return permissions;
  }

  public final void setPermissions(Permissions permissions) {
    this.permissions = permissions;
  }
}
