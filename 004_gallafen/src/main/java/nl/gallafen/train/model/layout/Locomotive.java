/*
 * Keeps a locomotive's configuration as named properties in the PropertyObject store, and its
 * driving state (direction, speed step, desired speed, function bits, movement, route reservation,
 * route state and route info) in atomic fields. Most public setters share one pattern: with no
 * controller they call the matching apply or replace method, which swaps the atomic value,
 * compares old and new, and on a change queues a listener task on EventExecutor, or on the
 * section's Scheduler for movement. With a controller they only pass the request on, and mostly
 * only when it differs from the current value. Many methods near the end are alternative names
 * that delegate to those above.
 */
package nl.gallafen.train.model.layout;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.util.ValueParser;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ControlledLocomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurntableStatus;
import nl.gallafen.train.model.VehicleStatus;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.layout.PropertyObject;
import nl.gallafen.train.layout.SignalListener;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LocationReservation;

/**
 * Subclasses are created through the protected constructor and may override desiredSpeedChanged,
 * notifyDecoderSpeed, notifyDirection, propertyChanged and the listener and controller methods;
 * the final methods fix the state handling.
 */
public abstract class Locomotive extends PropertyObject implements ControlledLocomotive {

	/**
	 * Plain volatile holders with no change notification: the getters return whatever was last
	 * set, starting from EMPTY and NONE.
	 */
	private volatile Feedbacks history = Feedbacks.EMPTY;
	private volatile Speeds statistics = Speeds.NONE;
	// log
	static private Logger logger = Logger.getLogger(Locomotive.class.getName());

	/**
	 * Read and written only through isFinishing and setFinishing; no listener or controller hears
	 * about changes.
	 */
	private final AtomicBoolean finishing = new AtomicBoolean();

	/**
	 * Stores every default property first, then builds the atomic runtime fields, so the final
	 * fields are set before any other method of this class can read them.
	 */
	protected Locomotive(String name, String comment, LocomotiveType locomotiveType, boolean readOnly, TrainDirection initialDirection) {
		super(name, comment);
		// One default decoder supplies both the DECODER property and the initial speed-step
		// counters; setDecoder later replaces only the property, while setSpeedSteps updates the
		// counters.
		DecoderSpec decoder = DefaultProtocol.defaults();
		// store
		setInt2(LocomotiveProperty2.ID, 0);
		setInt2(LocomotiveProperty2.ADDRESS, 0);
		setInt2(LocomotiveProperty2.SECOND_ADDRESS, 0);
		// The readOnly argument lands in the ACTIVE property, which isReadOnly reads back.
		setBoolean2(LocomotiveProperty2.ACTIVE, readOnly);
		putProperty(LocomotiveProperty2.INITIAL_DIRECTION, initialDirection);
		putProperty(LocomotiveProperty2.TYPE, locomotiveType);
		setBoolean2(LocomotiveProperty2.RACK, false);
		putProperty(LocomotiveProperty2.GAUGE, Gauge2.N);
		putProperty(LocomotiveProperty2.POLARITY, OutputPolarity.NORMAL);
		setFloat2(LocomotiveProperty2.LENGTH, 0);
		setFloat2(LocomotiveProperty2.MAX_SPEED, 0);
		setFloat2(LocomotiveProperty2.MAX_SPEED_BACKWARDS, 0);
		setBoolean2(LocomotiveProperty2.DETECTED, true);
		// The default DELAY of 0.2 is what getLatency returns until setDelay changes it.
		setFloat2(LocomotiveProperty2.DELAY, 0.2f);
		putProperty(LocomotiveProperty2.ACCELERATION, Acceleration.NONE);
		putProperty(LocomotiveProperty2.DECELERATION, Acceleration.NONE);
		putProperty(LocomotiveProperty2.DECODER, decoder);
		putProperty(LocomotiveProperty2.FUNCTIONS_INFO, SparseList.EMPTY);
		putProperty(LocomotiveProperty2.PERMISSIONS, Permissions.EMPTY);
		putProperty(LocomotiveProperty2.IMAGE, ImageFile.EMPTY);
		// runtime state
		this.speedSteps = new AtomicInteger(decoder.getSpeedSteps());
		this.speedStepsMode = new AtomicInteger(decoder.getSpeedStepsMode());
		this.direction = new AtomicReference<TrainDirection>(initialDirection);
		this.decoderSpeed = new AtomicInteger();
		this.desiredSpeed = new AtomicInteger();
		this.motion = new AtomicReference<Movement>(Movement.ZERO);
		this.functions = new AtomicReference<BitVector>(BitVector.EMPTY);
		this.route = new AtomicReference<BlockReservation>(BlockReservation.EMPTY);
		this.routeState = new AtomicReference<RouteState>(RouteState.NONE);
		this.routeInfo = new AtomicReference<RouteInfo>(RouteInfo.EMPTY);
		// One runner, built with this locomotive, is reused for every movement notification
		// instead of creating a task per change.
		this.speedTask = new PointRunner(this);
	}

	// atomic value
	private final AtomicReference control = new AtomicReference<DrivingMode>(DrivingMode.SEMI);

	/**
	 * Constant; getControlType returns the same value.
	 */
	final public ControlType getType2() {
		return ControlType.VEHICLES;
	}

	// interface
	public final Slot getInterface() {
		return getTypedProperty(LocomotiveProperty2.INTERFACE, Slot.class);
	}

	/**
	 * Goes through applyProperty, so a change reaches propertyChanged, which tells the controller
	 * through onMoved.
	 */
	public final void setInterface(Slot value) {
		applyProperty(LocomotiveProperty2.INTERFACE, value);
	}

	// the held control item (LocomotiveHolder) is the interface slot
	public final Slot getLocomotive() {
		return getInterface();
	}

	public final void setLocomotive(Slot value) {
		setInterface(value);
	}

	// connection
	public final Connection2 getSelf() {
		// Returns null when no slot is set, otherwise the slot's own connection.
		Slot i = getInterface();
		return i != null ? i.getInterface() : null;
	}

	// name
	public final void setName(String value) {
		applyProperty(LocomotiveProperty2.NAME, value);
	}

	final public void setDescription(String value) {
		applyProperty(LocomotiveProperty2.DESCRIPTION, value);
	}

	// comment
	public final void setComment(String value) {
		applyProperty(LocomotiveProperty2.COMMENT, value);
	}

	// priority and group, used to order locomotives in the lists
	private volatile int priority;
	private volatile String group;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int value) {
		priority = value;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String value) {
		group = value;
	}

	/**
	 * Reads and writes the ID property; isAddressPair compares its second argument with this
	 * value.
	 */
	public int getSecondAddress() {
		return getIntValue(LocomotiveProperty2.ID);
	}

	public void setSecondAddress(int value) {
		putInt(LocomotiveProperty2.ID, value);
	}

	public int getFunctionAddress() {
		return getIntValue(LocomotiveProperty2.FUNCTION_ADDRESS);
	}

	public void setFunctionAddress(int value) {
		putInt(LocomotiveProperty2.FUNCTION_ADDRESS, value);
	}

	/**
	 * Reads the ACTIVE property, which the constructor fills from its readOnly argument.
	 */
	final public boolean isReadOnly() {
		return getBooleanValue(LocomotiveProperty2.ACTIVE);
	}

	public final void setReadOnly(boolean value) {
		putBoolean(LocomotiveProperty2.ACTIVE, value);
	}

	/**
	 * The cast is needed because the field is declared as a raw AtomicReference; the value starts
	 * as SEMI.
	 */
	public final DrivingMode getControlMode() {
		return (DrivingMode) this.control.get();
	}

	/**
	 * Without a controller the mode is applied at once; with one, the controller is asked through
	 * onConnection only when the mode would actually change.
	 */
	public final void setControlMode(DrivingMode value) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			applyControlMode(value);
		} else {
			if (getControlMode() != value) {
				c.onConnection(this, value);
			}
		}
	}

	/**
	 * Reads the ADDRESS property, not the decoder speed; toString prints this value after "Loc".
	 * Writing it through setStep triggers the controller's onAdded.
	 */
	public final int getCurrentStep() {
		return getIntValue(LocomotiveProperty2.ADDRESS);
	}

	public final void setStep(int value) {
		putInt(LocomotiveProperty2.ADDRESS, value);
	}

	/**
	 * Changes to this SECOND_ADDRESS value reach the controller through onRemoved in
	 * propertyChanged.
	 */
	public final int getAddress() {
		return getIntValue(LocomotiveProperty2.SECOND_ADDRESS);
	}

	public final void setAddress(int value) {
		putInt(LocomotiveProperty2.SECOND_ADDRESS, value);
	}

	// let the controller track address and interface changes before storing them
	protected void propertyChanged(LocomotiveProperty2 name, Object value) {
		// Only ADDRESS, SECOND_ADDRESS and INTERFACE get extra controller calls here; every
		// property, these included, is then handed to the superclass notification, whether or not
		// a controller is set.
		if (name == LocomotiveProperty2.ADDRESS || name == LocomotiveProperty2.SECOND_ADDRESS) {
			SignalListener c = (SignalListener) this.controller;
			if (c != null) {
				// The new value is turned into an int with 0 as the default passed to
				// ValueParser.toInt, so the controller always receives a number.
				int i = ValueParser.toInt(value, 0);
				if (name == LocomotiveProperty2.ADDRESS) {
					c.onAdded(i, this);
				} else if (name == LocomotiveProperty2.SECOND_ADDRESS) {
					c.onRemoved(i, this);
				}
			}
		} else if (name == LocomotiveProperty2.INTERFACE) {
			SignalListener c = (SignalListener) this.controller;
			if (c != null) {
				// The controller receives the new slot, then whatever getInterface returns at this
				// moment, then this locomotive.
				c.onMoved((Slot) value, getInterface(), this);
			}
		}
		// prop
		super.notifyPropertyChanged(name, value);
	}

	/**
	 * Does nothing without a controller. Otherwise it asks the controller to return to rest: for
	 * example at step 5, or with the direction differing from the initial one, it calls onAspect
	 * with step 0 and the initial direction; if any function bit is on, it asks for an all-off
	 * function vector.
	 */
	public final void notifyInitialState() {
		SignalListener c = (SignalListener) this.controller;
		if (c != null) {
			int step = getTargetStep();
			TrainDirection dir = getInitialDirection();
			// has current state?
			if (step > 0 || getDirection() != dir) {
				c.onAspect(this, 0, dir, false);
			}
			// active functions?
			if (getFunctionState().any()) {
				c.onProperty(this, BitVector.EMPTY);
			}
		}
	}

	// property
	public final LocomotiveType getType() {
		return getTypedProperty(LocomotiveProperty2.TYPE, LocomotiveType.class);
	}

	public final void setType(LocomotiveType value) {
		applyProperty(LocomotiveProperty2.TYPE, value);
	}

	/**
	 * Reads the RACK property, the same one hasRackDrive reads and setRack writes; isAvailable
	 * depends on it too.
	 */
	public boolean isActive() {
		return getBooleanValue(LocomotiveProperty2.RACK);
	}

	public void setActive(boolean value) {
		putBoolean(LocomotiveProperty2.RACK, value);
	}

	/**
	 * Defaults to Gauge2.N from the constructor.
	 */
	public nl.gallafen.train.measure.Gauge2 getGauge() {
		return getTypedProperty(LocomotiveProperty2.GAUGE, Gauge2.class);
	}

	public void setGauge(nl.gallafen.train.measure.Gauge2 value) {
		applyProperty(LocomotiveProperty2.GAUGE, value);
	}

	public final OutputPolarity getPolarity() {
		return getTypedProperty(LocomotiveProperty2.POLARITY, OutputPolarity.class);
	}

	public final void setPolarity(OutputPolarity value) {
		applyProperty(LocomotiveProperty2.POLARITY, value);
	}

	/**
	 * Reads and writes the LENGTH property, the same value getLength and setLength use.
	 */
	public final float getSpeed() {
		return getFloatValue(LocomotiveProperty2.LENGTH);
	}

	public final void setSpeed(float value) {
		putFloat(LocomotiveProperty2.LENGTH, value);
	}

	/**
	 * Starts as true from the constructor.
	 */
	public final boolean isDetected() {
		return getBooleanValue(LocomotiveProperty2.DETECTED);
	}

	public final void setDetected(boolean value) {
		putBoolean(LocomotiveProperty2.DETECTED, value);
	}

	public float getLength() {
		return getFloatValue(LocomotiveProperty2.LENGTH);
	}

	public void setLength(float value) {
		putFloat(LocomotiveProperty2.LENGTH, value);
	}

	/**
	 * Shares the ACCELERATION property with setAcceleration(Acceleration); getHorn and setHorn
	 * likewise share DECELERATION with setDeceleration.
	 */
	public final Acceleration getSound() {
		return getTypedProperty(LocomotiveProperty2.ACCELERATION, Acceleration.class);
	}

	public final void setSound(Acceleration value) {
		applyProperty(LocomotiveProperty2.ACCELERATION, value);
	}

	public final Acceleration getHorn() {
		return getTypedProperty(LocomotiveProperty2.DECELERATION, Acceleration.class);
	}

	public final void setHorn(Acceleration value) {
		applyProperty(LocomotiveProperty2.DECELERATION, value);
	}

	public final void setRack(boolean value) {
		putBoolean(LocomotiveProperty2.RACK, value);
	}

	/**
	 * Writes DELAY, which getLatency reads; getDelay does not read this value but the speed-step
	 * count.
	 */
	public final void setDelay(float value) {
		putFloat(LocomotiveProperty2.DELAY, value);
	}

	public final void setAcceleration(Acceleration value) {
		applyProperty(LocomotiveProperty2.ACCELERATION, value);
	}

	public final void setDeceleration(Acceleration value) {
		applyProperty(LocomotiveProperty2.DECELERATION, value);
	}

	/**
	 * Writes FUNCTIONS_INFO, the same list setFunctionsInfo and setSpeedProfile write and
	 * changeStep searches for the front light.
	 */
	public final void setFunctions(SparseList value) {
		applyProperty(LocomotiveProperty2.FUNCTIONS_INFO, value);
	}

	/**
	 * Returns the speed-step counter; getDecoderAddress returns the speed-step mode counter, both
	 * set together by setSpeedSteps.
	 */
	public final int getSpeedSteps() {
		return this.speedSteps.get();
	}

	public final BitVector getFunctionState() {
		return (BitVector) this.functions.get();
	}

	public final int getDecoderAddress() {
		return this.speedStepsMode.get();
	}

	// function
	public final boolean isFunctionOn(int index) {
		// Tests one bit of the current function vector.
		return getFunctionState().isSet(index);
	}

	// decoder function
	public final void setFunction(int value, boolean active) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			applyFunction(value, active);
		} else {
			if (getFunctionState().isSet(value) != active) {
				c.onState(this, value, active);
			}
		}
	}

	/**
	 * Compares whole vectors with equals before asking the controller, so an identical vector
	 * sends nothing.
	 */
	public final void setFunctionState(BitVector vector) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			replaceFunctionState(vector);
		} else {
			if (!this.getFunctionState().equals(vector)) {
				c.onProperty(this, vector);
			}
		}
	}

	/**
	 * Compare-and-set loop: if another thread changes the functions between the read and the swap,
	 * the loop rereads and reapplies this bit, so no concurrent bit change is lost.
	 */
	public final boolean applyFunction(int index, boolean active) {
		BitVector old;
		BitVector next;
		do {
			// get old
			old = (BitVector) this.functions.get();
			next = old.withBit(index, active);
		} while (!functions.compareAndSet(old, next));

		// Comparing old with next catches the case where the bit already had the wanted value;
		// then nothing is notified and false is returned.
		boolean changed = !old.equals(next);
		if (changed) {
			// notify
			notifyIndexChanged(index);
		}
		return changed;
	}

	// atomic value
	private final AtomicReference functions;

	/**
	 * Replaces the whole vector in one swap without a loop, because the new value does not depend
	 * on the old one.
	 */
	public final boolean replaceFunctionState(BitVector bitVector) {
		BitVector old = (BitVector) functions.getAndSet(bitVector);
		// On a change listeners are told with -1 rather than a single bit index, since any number
		// of bits may differ.
		boolean changed = !old.equals(bitVector);
		if (changed) {
			// notify
			notifyIndexChanged(-1);
		}
		return changed;
	}

	public final SparseList getFunctionsInfo() {
		return getTypedProperty(LocomotiveProperty2.FUNCTIONS_INFO, SparseList.class);
	}

	public final void setFunctionsInfo(SparseList value) {
		applyProperty(LocomotiveProperty2.FUNCTIONS_INFO, value);
	}

	/**
	 * Only a backward direction reads the backward maximum; FORWARD, NONE and any other value read
	 * the forward one.
	 */
	final public float getMaxSpeedFor(TrainDirection dir) {
		boolean backward = dir.isBackward();
		return backward ? getFloatValue(LocomotiveProperty2.MAX_SPEED_BACKWARDS) : getFloatValue(LocomotiveProperty2.MAX_SPEED);
	}

	/**
	 * Forward is always allowed; backward only without a train, or with a control car at the end of
	 * the train, as TrainSpeeds.isUpcomingClear tells.
	 */
	public boolean isDirectionAllowed(TrainDirection dir) {
		return !dir.isBackward() || TrainSpeeds.isUpcomingClear(this);
	}

	// NONE sets both directions
	final public void setMaxSpeed(float value, TrainDirection dir) {
		// For example setMaxSpeed(80, NONE) stores 80 in both properties, while FORWARD or
		// BACKWARD touches one; any other direction value is ignored.
		switch (dir) {
			case NONE:
				putFloat(LocomotiveProperty2.MAX_SPEED, value);
				putFloat(LocomotiveProperty2.MAX_SPEED_BACKWARDS, value);
				break;
			case FORWARD:
				putFloat(LocomotiveProperty2.MAX_SPEED, value);
				break;
			case BACKWARD:
				putFloat(LocomotiveProperty2.MAX_SPEED_BACKWARDS, value);
				break;

			default:
				break;
		}
	}

	/**
	 * Looks only at the forward table; isPowered returns this result.
	 */
	public final boolean hasSpeedInfo() {
		SpeedTable p = getTypedProperty(LocomotiveProperty2.SPEED_INFO, SpeedTable.class);
		return p != null;
	}

	// speed table for the current direction, falling back to the forward table
	public SpeedTable getTrain() {
		// For example, running backward with no backward table gives the forward table.
		TrainDirection dir = getDirection();

		boolean backward = dir.isBackward();
		if (backward) {
			SpeedTable t = getTypedProperty(LocomotiveProperty2.SPEED_INFO_BACKWARDS, SpeedTable.class);
			if (t != null) {
				return t;
			}
		}
		return getTypedProperty(LocomotiveProperty2.SPEED_INFO, SpeedTable.class);
	}

	/**
	 * Unlike getTrain there is no fallback: a backward direction with no backward table gives
	 * null.
	 */
	final public SpeedTable getSpeedInfoFor(TrainDirection dir) {
		boolean backward = dir.isBackward();
		return backward ? getTypedProperty(LocomotiveProperty2.SPEED_INFO_BACKWARDS, SpeedTable.class) : getTypedProperty(LocomotiveProperty2.SPEED_INFO, SpeedTable.class);
	}

	// NONE sets the forward table and clears the backward one
	final public void setSpeedInfo(SpeedTable speedInfo, TrainDirection dir) {
		// With FORWARD or BACKWARD the other table is left as it is.
		switch (dir) {
			case NONE:
				applyProperty(LocomotiveProperty2.SPEED_INFO, speedInfo);
				applyProperty(LocomotiveProperty2.SPEED_INFO_BACKWARDS, null);
				break;
			case FORWARD:
				applyProperty(LocomotiveProperty2.SPEED_INFO, speedInfo);
				break;
			case BACKWARD:
				applyProperty(LocomotiveProperty2.SPEED_INFO_BACKWARDS, speedInfo);
				break;

			default:
				break;
		}
	}

	// permissions
	public Permissions getPermissions() {
		return getTypedProperty(LocomotiveProperty2.PERMISSIONS, Permissions.class);
	}

	public void setPermissions(Permissions value) {
		applyProperty(LocomotiveProperty2.PERMISSIONS, value);
	}

	public final ImageFile getImage() {
		return getTypedProperty(LocomotiveProperty2.IMAGE, ImageFile.class);
	}

	public final void setImage(ImageFile value) {
		applyProperty(LocomotiveProperty2.IMAGE, value);
	}

	/**
	 * Changing this property does not move the current direction; notifyInitialState compares the
	 * two.
	 */
	public final TrainDirection getInitialDirection() {
		return getTypedProperty(LocomotiveProperty2.INITIAL_DIRECTION, TrainDirection.class);
	}

	public final void setInitialDirection(TrainDirection value) {
		applyProperty(LocomotiveProperty2.INITIAL_DIRECTION, value);
	}

	public final TrainDirection getDirection() {
		return (TrainDirection) this.direction.get();
	}

	// atomic value
	private final AtomicReference direction;

	/**
	 * If a desired speed above 0 is set, it is first replaced by -1, the value start() also uses,
	 * and then the direction is flipped, so the speed request goes out before the direction
	 * change; applyDesiredSpeed stores the -1 as 0.
	 */
	public final void reverse() {
		if (getDeceleration() > 0) {
			setDesiredSpeed(-1);
		}
		setDirection(getDirection().reverse());
	}

	/**
	 * Without a controller the direction is applied directly, which also shifts the route; with
	 * one, onDecoder is called only when the direction would change.
	 */
	public final void setDirection(TrainDirection value) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			applyDirection(value);
		} else {
			if (getDirection() != value) {
				c.onDecoder(this, value);
			}
		}
	}

	/**
	 * Only reaches the controller; without one nothing happens. startRoute and setReady pass their
	 * flag here unchanged.
	 */
	public final void notifyEnabled(boolean b) {
		SignalListener c = (SignalListener) this.controller;
		if (c != null) {
			c.onEnabled(this, b);
		}
	}

	public final void startRoute(boolean force) {
		notifyEnabled(force);
	}

	/**
	 * Relies on the reservation never being null; it starts as BlockReservation.EMPTY.
	 */
	public final LayoutBlock getStartBlock() {
		return getReservation().getControl();
	}

	/**
	 * true maps to onReset, false to onDisposed; setBlocked passes its flag here.
	 */
	public final void notifyLifecycle(boolean reset) {
		SignalListener c = (SignalListener) this.controller;
		if (c != null) {
			if (reset) {
				c.onReset(this);
			} else {
				c.onDisposed(this);
			}
		}
	}

	/**
	 * Only tells the controller through onLoaded; clearBlocks calls this.
	 */
	public final void reverse2() {
		SignalListener c = (SignalListener) this.controller;
		if (c != null) {
			c.onLoaded(this);
		}
	}

	/**
	 * The action and block go to the controller's onEvent; without a controller the call has no
	 * effect.
	 */
	public final void applyReservationAction(ReservationAction act, LayoutBlock block) {
		SignalListener c = (SignalListener) this.controller;
		if (c != null) {
			c.onEvent(this, act, block);
		}
	}

	/**
	 * With a desired speed above 0 only the desired speed is set to 0; otherwise a running step is
	 * cut at once, for example desired speed 0 and step 12 leads to setTargetStep(0).
	 */
	public final void stop() {
		// deceleration based?
		if (getDeceleration() > 0) {
			setDesiredSpeed(0);
		} else {
			// stop
			if (getTargetStep() > 0) {
				setTargetStep(0);
			}
		}
	}

	/**
	 * Uses -1 as the desired speed; applyDesiredSpeed stores negative values as 0.
	 */
	public final void start() {
		setDesiredSpeed(-1);
	}

	/**
	 * Whether the locomotive can run on rack track, as set with setRack.
	 */
	public final boolean hasRackDrive() {
		return getBooleanValue(LocomotiveProperty2.RACK);
	}

	/**
	 * Stops at once, without deceleration.
	 */
	public final void emergencyStop() {
		// Sets the desired speed to 0 and then, if the step is above 0, also the step, so both
		// paths of stop are taken at once.
		setDesiredSpeed(0);
		if (getTargetStep() > 0) {
			setTargetStep(0);
		}
	}

	/**
	 * The speed in km/h at the current step, read from the speed table by getAcceleration.
	 */
	public final float getSpeedKmh() {
		return getAcceleration();
	}

	/**
	 * The time in seconds the decoder takes to follow a command, kept as the DELAY property.
	 */
	public final float getLatency() {
		return getFloatValue(LocomotiveProperty2.DELAY);
	}

	/**
	 * Whether the movement of the locomotive is being followed.
	 */
	public final boolean hasPosition() {
		// The movement counts as followed while the Movement value is not zero.
		return !getMotion().isZero();
	}

	/**
	 * Whether the locomotive may be taken for an address a feedback reports: it is active.
	 */
	public final boolean isAvailable() {
		return isActive();
	}

	/**
	 * Lowers the desired speed by one step of TrainSpeeds.STEP.
	 */
	public final void slowDown() {
		TrainSpeeds.decreaseSpeed(this);
	}

	/**
	 * Keeps a locomotive that stands still from starting again: its desired speed becomes zero.
	 */
	public final void halt() {
		setDesiredSpeed(0);
	}

	/**
	 * The desired speed, held in the float bits getDeceleration reads.
	 */
	public final float getSpeedSetting() {
		return getDeceleration();
	}

	public final void setSpeedSetting(float value) {
		setDesiredSpeed(value);
	}

	/**
	 * The maximum speed for the direction, as getMaxSpeed gives it.
	 */
	public final float getSpeedLimit(TrainDirection dir) {
		return getMaxSpeedFor(dir);
	}

	// decoder
	public final DecoderSpec getDecoder() {
		return getTypedProperty(LocomotiveProperty2.DECODER, DecoderSpec.class);
	}

	public final void setDecoder(DecoderSpec value) {
		applyProperty(LocomotiveProperty2.DECODER, value);
	}

	/**
	 * The current decoder speed step, also returned by getDecoderSpeed and used by toString.
	 */
	public final int getTargetStep() {
		return this.decoderSpeed.get();
	}

	public final void setTargetStep(int value) {
		// Caps the step at the speed-step count from getDelay: with 28 steps a request of 40
		// becomes 28. There is no lower bound here; applyDecoderSpeed stores negative steps as 0.
		changeStep(Math.min(value, getDelay()));
	}

	/**
	 * Without a controller the step is stored directly; with one it is always sent through
	 * onIndex, except in the front-light case below, which returns early.
	 */
	protected final void changeStep(int value) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			applyDecoderSpeed(value);
		} else {
			// turn on?
			if (value > 0) {
				// The front light is handled only when starting from standstill, that is a
				// positive step while the current step is 0.
				int oldSpeed = getTargetStep();
				if (oldSpeed == 0) {
					// in train?
					Traction t = getTraction();
					// Only a locomotive without traction, or the head of its traction, switches
					// the light, so other locomotives in a train leave theirs alone.
					if (t == null || t.getHead() == this) {
						// switch the front light on when starting from standstill
						int lights = getFunctionsInfo().indexOfName("light.front", false);
						if (lights >= 0) {
							if (!isFunctionOn(lights)) {
								// Function 0 can travel with the speed in one onAspect command, so
								// onIndex is skipped. Any other index gets its own onState first;
								// for example light at index 3, off, and step 0 to 10 gives
								// onState(3, true) then onIndex(10).
								if (lights == 0) {
									// light and speed in one command
									c.onAspect(this, value, getDirection(), true);
									return;
								} else {
									c.onState(this, lights, true);
								}
							}
						}
					}
				}
			}

			c.onIndex(this, value);
		}
	}

	/**
	 * Returns the speed-step count, not the DELAY property; setTargetStep uses it as the upper
	 * bound.
	 */
	public final int getDelay() {
		return this.speedSteps.get();
	}

	// atomic value
	private final AtomicInteger speedSteps;
	private final AtomicInteger speedStepsMode;

	/**
	 * getSpeedSetting returns this same value, and reverse and stop compare it with 0.
	 */
	public final float getDeceleration() {
		// stored as float bits
		return Float.intBitsToFloat(this.desiredSpeed.get());
	}

	/**
	 * The controller is asked through onSpeedSet only when the float differs from the stored one.
	 */
	public final void setDesiredSpeed(float value) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			applyDesiredSpeed(value);
		} else {
			if (getDeceleration() != value) {
				c.onSpeedSet(this, value);
			}
		}
	}

	/**
	 * The desired speed, as set through setDesiredSpeed.
	 */
	public final void setAcceleration(float value) {
		setDesiredSpeed(value);
	}

	/**
	 * The block that controls the locomotive's reservation, with the side the locomotive travels
	 * to in it; the side is NONE when the block doesn't hold this locomotive.
	 */
	public final BlockPosition getHeading() {
		LayoutBlock control = getReservation().getControl();
		Direction side = Direction.NONE;
		if (control != null) {
			LocationReservation info = control.getSideInfo();
			// Identity comparison: the side is taken only when the block's side info refers to
			// this very locomotive object.
			if (info.getLocation() == this) {
				side = info.getDirection();
			}
		}
		return new BlockPosition(control, side);
	}

	/**
	 * The status of a locomotive is the state of its route.
	 */
	public final TurntableStatus getStatus() {
		return VehicleStatus.of(getRouteState());
	}

	/**
	 * Returns the section scheduler from the superclass; notifyMotionChanged uses the same value
	 * to choose its thread.
	 */
	public final Scheduler getScheduler() {
		return getSection();
	}

	public final int getDecoderSpeed() {
		return getTargetStep();
	}

	public final Movement getMotion() {
		return (Movement) this.motion.get();
	}

	// atomic reference
	private final AtomicReference motion;

	// atomic value, float bits
	private final AtomicInteger desiredSpeed;
	private final AtomicInteger decoderSpeed;

	/**
	 * Without a controller the velocity and timestamp replace the movement as absolute values;
	 * with one, onSpeed is always called, with no comparison against the current movement.
	 */
	public final void setTiming(double velocity, long timestamp) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			// set new value; absolute
			tryTiming(velocity, timestamp, false);
		} else {
			// notify
			c.onSpeed(this, velocity, timestamp);
		}
	}

	/**
	 * Compare-and-set loop: with delta true the velocity is added through plus, otherwise
	 * withVelocity sets it; a lost race rereads the movement and recomputes, so concurrent updates
	 * are not dropped.
	 */
	public final boolean tryTiming(double velocity, long timestamp, boolean delta) {
		// atomic
		Movement old;
		Movement next;
		do {
			// get old
			old = (Movement) this.motion.get();
			// next
			next = delta ? old.plus(velocity, timestamp) : old.withVelocity(velocity, timestamp);
		} while (!this.motion.compareAndSet(old, next));

		// Listeners are only queued when the movement really changed; an update giving an equal
		// Movement returns false.
		boolean changed = !old.equals(next);
		if (changed) {
			// notify
			notifyMotionChanged();
		}
		return changed;
	}

	/**
	 * Same routing as setTiming but keeps the delta flag; with a controller, updateMotion receives
	 * all three values. applyTiming delegates here.
	 */
	public final void applyTimingOverride(double velocity, long timestamp, boolean delta) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			// update
			tryTiming(velocity, timestamp, delta);
		} else {
			// notify
			c.updateMotion(this, velocity, timestamp, delta);
		}
	}

	// hard set; must notify
	public final boolean setMotion(Movement value) {
		// A plain swap is enough because the new value does not depend on the old one;
		// notification follows only when the value differs.
		boolean changed = !((Movement) motion.getAndSet(value)).equals(value);
		if (changed) {
			// notify
			notifyMotionChanged();
		}
		return changed;
	}

	public final void clearInterface() {
		// Calls propertyChanged directly with null, so the controller's onMoved gets null as the
		// new slot and the superclass is notified of INTERFACE as null.
		propertyChanged(LocomotiveProperty2.INTERFACE, (Object) null);
	}

	public final float getAcceleration() {
		// speed at the current step
		return TrainSpeeds.speedAtStep(this, getTargetStep());
	}

	public final BlockReservation getRoute() {
		return (BlockReservation) this.route.get();
	}

	// atomic value
	private final AtomicReference route;

	/**
	 * Compares reservations with sameAs, not equals, and asks the controller through onSetting
	 * only when they differ.
	 */
	public final void setRoute(BlockReservation reservation) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			// just set
			replaceRoute(reservation);
		} else {
			BlockReservation value = reservation;
			if (!getRoute().sameAs(value)) {
				c.onSetting(this, value);
			}
		}
	}

	// hard set
	public final boolean replaceRoute(BlockReservation reservation) {
		// hard set
		BlockReservation value = (BlockReservation) route.getAndSet(reservation);
		// On a change the listener task receives the previous reservation, so listeners can
		// compare it with the new one.
		boolean changed = !value.sameAs(reservation);
		if (changed) {
			// notify now
			notifyTrackChanged(value);
		}
		return changed;
	}

	/**
	 * The listener set is taken now, when the task is built; the task then runs later on the
	 * EventExecutor thread.
	 */
	protected final void notifyTrackChanged(BlockReservation oldValue) {
		// threaded
		PointTrackTask task = new PointTrackTask(this, getListeners(), oldValue);
		// threaded
		EventExecutor.execute(task);
	}

	// train
	public final Traction getTraction() {
		return getTypedProperty(LocomotiveProperty2.TRACTION, Traction.class);
	}

	public final void setTraction(Traction value) {
		applyProperty(LocomotiveProperty2.TRACTION, value);
	}

	public final void clearTraction(Traction traction) {
		// Passes TRACTION as null through propertyChanged, which for this property only reaches
		// the superclass notification.
		propertyChanged(LocomotiveProperty2.TRACTION, (Object) null);
	}

	// train
	public final Vehicle getTrain2() {
		return getTypedProperty(LocomotiveProperty2.TRAIN, Vehicle.class);
	}

	public final void setTrain(Vehicle value) {
		applyProperty(LocomotiveProperty2.TRAIN, value);
	}

	// route
	public final Signal2 getRouteLink() {
		return getTypedProperty(LocomotiveProperty2.ROUTE, Signal2.class);
	}

	public final void setRouteLink(Signal2 value) {
		applyProperty(LocomotiveProperty2.ROUTE, value);
	}

	public final RouteState getRouteState() {
		// get
		return (RouteState) this.routeState.get();
	}

	// atomic value
	private final AtomicReference routeState;

	/**
	 * Uses identity, so the controller is skipped only when the same RouteState is passed again.
	 */
	public final void setRouteState(RouteState value) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			// just set
			applyRouteState(value);
		} else {
			if (getRouteState() != value) {
				c.onInfo(this, value);
			}
		}
	}

	public final RouteInfo getRouteInfo() {
		// get
		return (RouteInfo) this.routeInfo.get();
	}

	public final void setRouteInfo(RouteInfo value) {
		SignalListener c = (SignalListener) this.controller;
		if (c == null) {
			// just set
			applyRouteInfo(value);
		} else {
			// Reference comparison: only the very same RouteInfo object skips the controller,
			// while applyRouteInfo itself compares with equals.
			if (getRouteInfo() != value) {
				c.onStatus(this, value);
			}
		}
	}

	// atomic value
	private final AtomicReference routeInfo;

	// 
	// internal
	// 
	// event
	protected final void notifyFunctionsChanged() {
		// threaded
		PointSpeedStepsTask task = new PointSpeedStepsTask(this, getListeners());
		// threaded
		EventExecutor.execute(task);
	}

	/**
	 * Built once in the constructor and reused by notifyMotionChanged, which runs it on the
	 * section scheduler when there is one, else on EventExecutor.
	 */
	private final Runnable speedTask;

	// event
	protected final void notifyMotionChanged() {
		// using section
		Scheduler s = getSection();
		// ok?
		if (s != null) {
			// section thread
			s.execute(speedTask);
		} else {
			// default thread
			EventExecutor.execute(speedTask);
		}
	}

	// event
	protected final void notifyDesiredSpeed(float value) {
		// threaded
		PointValueTask task = new PointValueTask(this, getListeners(), value);
		// threaded
		EventExecutor.execute(task);
	}

	// event
	protected void notifyDecoderSpeed(int value) {
		// threaded
		PointIndexTask task = new PointIndexTask(this, getListeners(), value);
		// threaded
		EventExecutor.execute(task);
	}

	// event
	protected void notifyDirection(TrainDirection value) {
		// threaded
		PointDirectionTask task = new PointDirectionTask(this, getListeners(), value);
		// threaded
		EventExecutor.execute(task);
	}

	// event
	protected final void notifyInfo(LocomotiveInfoType type) {
		// threaded
		PointSpeedTask task = new PointSpeedTask(this, getListeners(), type);
		// threaded
		EventExecutor.execute(task);
	}

	/**
	 * Used by applyFunction with a bit index and by replaceFunctionState with -1; listeners are
	 * taken at this call.
	 */
	protected final void notifyIndexChanged(int index) {
		// threaded
		PointIndexChangedTask task = new PointIndexChangedTask(this, getListeners(), index);
		// threaded
		EventExecutor.execute(task);
	}

	/**
	 * The two counters are swapped one after the other, not as a pair, so a reader between the
	 * swaps can see new steps with the old mode. For example going from (28, 1) to (128, 1)
	 * returns true and queues one notification.
	 */
	public final boolean setSpeedSteps(int speedSteps, int speedStepsMode) {
		// get
		int oldSteps = this.speedSteps.getAndSet(speedSteps);
		int oldMode = this.speedStepsMode.getAndSet(speedStepsMode);
		// any?
		boolean changed = (oldSteps != speedSteps || oldMode != speedStepsMode);
		if (changed) {
			notifyFunctionsChanged();
		}
		return changed;
	}

	// negative steps are stored as 0
	public final boolean applyDecoderSpeed(int value) {
		// Clamps negatives to 0 in the same atomic swap; the change test compares the clamped
		// value, while the log below still uses the unclamped value.
		int old = this.decoderSpeed.getAndSet(value < 0 ? 0 : value);
		boolean changed = old != Math.max(value, 0);
		// Listeners receive the previous step, not the new one; for example step 5 and a request
		// of -3 store 0, return true and log "5->-3".
		if (changed) {
			// The level check avoids building the log string when FINER is off.
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Decoder speed change: " + getName2() + " " + old + "->" + value);
			}
			// notify
			notifyDecoderSpeed(old);
		}
		return changed;
	}

	// negative speeds are stored as 0
	public final boolean applyDesiredSpeed(float value) {
		int bits = Float.floatToIntBits(value);
		// A negative speed stores the int 0, whose float bits read back as 0.0; any other speed
		// stores its own float bits.
		float old = Float.intBitsToFloat(this.desiredSpeed.getAndSet(value < 0.0F ? 0 : bits));
		boolean changed = old != value;
		if (changed) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Desired speed change: " + getName2() + " " + old + "->" + value);
			}
			// The subclass hook runs on the calling thread before the listener task is queued, and
			// only on a change.
			desiredSpeedChanged(old, value);
			// notify
			notifyDesiredSpeed(old);
		}
		return changed;
	}

	// hook for subclasses
	protected void desiredSpeedChanged(float oldSpeed, float newSpeed) {}

	// a direction change also reverses the route reservation
	public final boolean applyDirection(TrainDirection value) {
		// The direction swap and the route swap below are two separate atomic steps, so a reader
		// between them sees the new direction with the old route.
		TrainDirection old = (TrainDirection) this.direction.getAndSet(value);
		boolean changed = old != value;
		if (changed) {
			// On a change the route is replaced by its shiftRelease result; listeners hear about
			// the direction first and then, only if sameAs finds a difference, about the route.
			BlockReservation reservation = getRoute().shiftRelease();
			BlockReservation oldReservation = (BlockReservation) this.route.getAndSet(reservation);
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Direction change: " + getName2() + " " + old + "->" + value);
			}
			// notify
			notifyDirection(old);
			if (!oldReservation.sameAs(reservation)) {
				notifyTrackChanged(oldReservation);
			}
		}
		return changed;
	}

	public final boolean applyControlMode(DrivingMode value) {
		// hard set
		boolean changed = control.getAndSet(value) != value;
		if (changed) {
			// notify
			notifyInfo(LocomotiveInfoType.CONTROL_TYPE);
		}
		return changed;
	}

	public final boolean applyRouteState(RouteState value) {
		// hard set
		RouteState v = (RouteState) routeState.getAndSet(value);
		// Compared with equals; listeners receive the ROUTE_STATE info kind.
		boolean changed = !v.equals(value);
		if (changed) {
			// notify
			notifyInfo(LocomotiveInfoType.ROUTE_STATE);
		}
		return changed;
	}

	public final boolean applyRouteInfo(RouteInfo value) {
		// get
		RouteInfo v = (RouteInfo) routeInfo.getAndSet(value);
		// Compared with equals; listeners receive the ROUTE_INFO info kind.
		boolean changed = !v.equals(value);
		if (changed) {
			// notify
			notifyInfo(LocomotiveInfoType.ROUTE_INFO);
		}
		return changed;
	}

	// summary
	@Override
	public final String toString() {
		// The number after "Loc" is the ADDRESS property from getCurrentStep, and "speed" is the
		// decoder step.
		return "Loc (" + getCurrentStep() + "): " + getName2() + ", speed " + getTargetStep() + ", direction=" + getDirection() + ", " + getFunctionState();
	}

	// prop
	@Override
	protected void notifyPropertyChanged(Property property, Object value) {
		// Every property change of the superclass is routed to propertyChanged; a property that is
		// not a LocomotiveProperty2 makes the cast throw ClassCastException.
		propertyChanged((LocomotiveProperty2) property, value);
	}

	public void removeListener(DecoderFunctionListener l) {
		super.removeListener(l);
	}

	public void addListener(DecoderFunctionListener l) {
		super.addListener(l);
	}

	/** The listeners registered now, for the movement runner of this package. */
	final nl.gallafen.common.ImmutableSet listeners() {
		return getListeners();
	}

	// Locomotive2 and TurntableModel read the stored values above under these names (as Car does)
	public final ControlType getControlType() {
		return getType2();
	}

	public final float getMaxSpeed(TrainDirection dir) {
		return getMaxSpeedFor(dir);
	}

	public final SpeedTable getSpeedTable(TrainDirection dir) {
		return getSpeedInfoFor(dir);
	}

	public final void setSpeedTable(SpeedTable table, TrainDirection dir) {
		setSpeedInfo(table, dir);
	}

	public final ImageFile getLights() {
		return getImage();
	}

	public final void setLights(ImageFile value) {
		setImage(value);
	}

	public final SparseList getSpeedProfile() {
		return getFunctionsInfo();
	}

	public final void setSpeedProfile(SparseList value) {
		setFunctionsInfo(value);
	}

	public final void clearPermissions() {
		setPermissions(Permissions.EMPTY);
	}

	public final BlockReservation getReservation() {
		return getRoute();
	}

	public final void setReservation(BlockReservation reservation) {
		setRoute(reservation);
	}

	public final Signal2 getSignal() {
		return getRouteLink();
	}

	public final void setSignal(Signal2 value) {
		setRouteLink(value);
	}

	public final Vehicle getVehicle() {
		return getTrain2();
	}

	public final void setVehicle(Vehicle value) {
		setTrain(value);
	}

	public final Movement getOccupancy() {
		return getMotion();
	}

	// hard setters under TurntableModel's names
	public final boolean canOccupy(Movement value) {
		return setMotion(value);
	}

	/**
	 * Despite the name, it stores the step through applyDecoderSpeed and returns whether the
	 * stored step changed.
	 */
	public final boolean isStepValid(int value) {
		return applyDecoderSpeed(value);
	}

	/**
	 * Sets the desired speed directly, bypassing the controller, and returns whether it changed.
	 */
	public final boolean canSetSpeed(float value) {
		return applyDesiredSpeed(value);
	}

	public final boolean canSetFunction(int index, boolean active) {
		return applyFunction(index, active);
	}

	public final boolean canSetFunctionState(BitVector value) {
		return replaceFunctionState(value);
	}

	public final void applyTiming(double velocity, long timestamp, boolean delta) {
		applyTimingOverride(velocity, timestamp, delta);
	}

	// Locomotive2's names for the hard setters and controller notices above (same signatures)
	public final boolean supportsControlMode(DrivingMode value) {
		return applyControlMode(value);
	}

	public final boolean supportsRouteState(RouteState value) {
		return applyRouteState(value);
	}

	public final boolean supportsRouteInfo(RouteInfo value) {
		return applyRouteInfo(value);
	}

	/**
	 * Replaces the route through replaceRoute and returns whether the reservation changed.
	 */
	public final boolean isReservationCompatible(BlockReservation reservation) {
		return replaceRoute(reservation);
	}

	/**
	 * True when a forward speed table is stored; a backward table alone does not count.
	 */
	public final boolean isPowered() {
		return hasSpeedInfo();
	}

	public final void setReady(boolean value) {
		notifyEnabled(value);
	}

	/**
	 * Marks whether the locomotive is finishing its route.
	 */
	public final void setFinishing(boolean value) {
		// No notification is sent; isFinishing simply reads the flag.
		this.finishing.set(value);
	}

	public final boolean isFinishing() {
		return this.finishing.get();
	}

	public final void setBlocked(boolean reset) {
		notifyLifecycle(reset);
	}

	public final void clearBlocks() {
		reverse2();
	}

	/**
	 * Binds the locomotive to the registry that holds it.
	 */
	public final void setBlocks(SignalListener registry) {
		setController(registry);
	}

	/**
	 * Checks the first address against the address and the second against the second address.
	 */
	public final boolean isAddressPair(int address1, int address2) {
		// For example address 3 with second address 0 matches only the call isAddressPair(3, 0).
		return getAddress() == address1 && getSecondAddress() == address2;
	}

	public final void resetState() {
		notifyInitialState();
	}

	/**
	 * Forwards to the superclass; the setters above then read the controller and route requests
	 * through it instead of applying them directly.
	 */
	public void setController(SignalListener value) {
		super.setController(value);
	}

	/**
	 * Not part of the property store, so changes are not passed to propertyChanged or to
	 * listeners.
	 */
	public final Feedbacks getHistory() {
		return history;
	}

	public final void setHistory(Feedbacks history) {
		this.history = history;
	}

	public final Speeds getStatistics() {
		return statistics;
	}

	public final void setStatistics(Speeds statistics) {
		this.statistics = statistics;
	}
}
