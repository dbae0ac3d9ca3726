/*
 * Keeps the registry of controlled vehicles and turns each change to a car into listener events
 * and, when the info server has connections, dispatcher messages. The set methods change a car and
 * broadcast only when the car reports a change, while the apply methods set and broadcast whatever
 * the outcome. The request methods go to the server through the client handler when there is one,
 * otherwise send a command to the car's own controller, and otherwise apply the change locally.
 * Each accepted car gets this list as its listener, and the callbacks at the end route its events
 * back into these methods.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.command.DecoderStep;
import nl.gallafen.train.command.Release;
import nl.gallafen.train.control.command.SetSpeed;
import nl.gallafen.train.command.SetDirection;
import nl.gallafen.train.command.SetFunction;
import nl.gallafen.train.control.command.SetFlag;
import nl.gallafen.train.command.VehicleRegisterValue;
import nl.gallafen.train.events.CarListener;
import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * The {@code CarList} manages a list of all cars in a train system.
 */
public class CarList extends NamedItemRegistry implements TrainEventListener, RouteControlListener {

	private static final Logger LOGGER = Logger.getLogger(CarList.class.getName());

	/**
	 * Created per list by the constructor, handed out by getTrack and shut down in stop.
	 */
	private final Scheduler scheduler;
	/**
	 * Takes this list as listener between start and stop, and carries the route work: start, end,
	 * suspend, release, stop-all and the licence flag.
	 */
	private final BlockAdapter carManager;

	/** Most cars the licence allows; 0 means no limit. */
	private int carLimit = 0;

	/**
	 * Both fields are built here, but the adapter only starts calling back once start has run.
	 */
	public CarList(final ContextProvider context) {
		super(context, 128);
		scheduler = ThreadPoolScheduler2.createScheduler("Car scheduler");
		carManager = new BlockAdapter(context.getTrackInfo());
	}

	@Override
	public void start() {
		// The base registry starts before the adapter can deliver events to this list.
		super.start();
		carManager.addListener(this);
	}

	@Override
	public final void stop() {
		// Reverses start: the listener is detached before the adapter is disposed, so no adapter
		// event reaches a list whose scheduler is already shut down.
		carManager.removeListener(this);
		carManager.dispose();
		scheduler.shutdown();
		super.stop();
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.CAR;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.CAR;
	}

	@Override
	public final void setActive(final boolean value) {
		// Only the adapter's licence flag changes; carLimit is set separately through setCarLimit.
		carManager.setLicensed(value);
	}

	@Override
	public final Scheduler getTrack() {
		return scheduler;
	}

	@Override
	public final synchronized void setCarLimit(final int limit) {
		// Synchronized like insertCar, so a limit change never interleaves with the size check;
		// zero or a negative value disables the limit, since insertCar tests carLimit > 0.
		this.carLimit = limit;
	}

	@Override
	public final void clear() {

		// Takes every car out and disposes it, then sends one bulk change event, then lets the
		// adapter refresh its state.
		addAll(takeAll());
		onCarsChanged();
		// The adapter is stopped only after listeners have heard that the list changed.
		carManager.stopAll();
	}

	public final boolean registerCar(final ControlledVehicle car) {
		// The insert runs under the lock, but listeners and the dispatcher are told after it is
		// released.
		final boolean added = insertCar(car);
		if (added) onCarAdded(car);
		return added;
	}

	private synchronized boolean insertCar(final ControlledVehicle car) {
		// With a limit of 3 and three cars held, size() >= 3 holds and the fourth car is refused
		// before insertItem runs.
		if (carLimit > 0 && size() >= carLimit) return false;
		final boolean added = insertItem(car);
		// Only an accepted car is wired to this list, so a refused car sends it no events.
		if (added) car.setListener(this);
		return added;
	}

	public final synchronized boolean removeCar(final ControlledVehicle car) {
		final ControlledVehicle removed;
		synchronized (this) {
			// Removal is by id, so the result may be a different instance than the argument;
			// the return value is true only when the stored instance is the one passed in.
			removed = (ControlledVehicle) removeByName(car.getName());
		}
		if (removed != null) {
			// Whatever instance was stored is disposed first, then listeners hear of it, then the
			// adapter releases its route.
			removed.dispose();
			onCarRemoved(removed);
			carManager.releaseRoute(removed);
		}
		return removed == car;
	}

	@Override
	public final synchronized ImmutableList<ControlledVehicle> filter(final Collection values) {
		final ObjectList dupes = ObjectList.create();
		final ImmutableList<ControlledVehicle> newcars;
		synchronized (this) {
			// The cars held before are taken out first; excludeContained then yields those not
			// replaced by a car of the same name.
			final ImmutableList<ControlledVehicle> members = takeAll();
			values.forEach((Consumer<ControlledVehicle>) item -> {
				// Because takeAll emptied the list, the limit counts afresh here: with a limit of
				// 2 and three incoming cars, the third lands in dupes.
				if (!insertCar(item)) dupes.add(item);
			});
			newcars = excludeContained(members);
		}
		// Duplicates and the replaced cars are disposed; a single carsChanged event follows,
		// whatever the size of the input, even when it is empty.
		addAll(dupes);
		addAll(newcars);
		onCarsChanged();
		// The returned list holds the incoming cars that were refused by the limit or by
		// insertItem, not the replaced ones.
		return dupes.toList();
	}

	@Override
	public final void sort(final Comparator comparator) {
		sortItems(comparator);
		// A single bulk event follows the reorder, as in clear and filter.
		onCarsChanged();
	}

	@Override
	public final void setLanes(final ControlledVehicle car, final LaneControl lanes) {
		// Lanes are always applied the same way; there is no change-only variant for them.
		applyLanes(car, lanes);
	}

	@Override
	public final void applyLanes(final ControlledVehicle car, final LaneControl value) {
		// The lanes before the update are kept so that listeners receive the previous value next
		// to the car.
		final LaneControl teta = car.getBrake();
		final boolean changed = car.updateLanes(value);
		if (changed) notifyLanesChanged(car, teta);

		final InfoServer info = getCarSettings();
		// The dispatcher is sent the new value even when updateLanes reports no change, and the
		// car must be a Car for the cast to hold.
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendCarItem((Car) car, ChangeKind.CAR_LANES_CHANGED, value);
	}

	public final void updatePosition(final ControlledVehicle car, final double value, final long stamp, final boolean normal) {
		// normal is handed straight to the car, and the dispatcher gets the car's timing
		// afterwards, not the raw value passed in.
		final boolean changed = car.tryPosition(value, stamp, normal);
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendLocationData(car, car.getTiming());
		}
	}

	public final void setPosition(final ControlledVehicle car, final TrackPosition position) {
		// Only a changed timing is broadcast, and it is sent as the position given here.
		final boolean changed = car.setTiming(position);
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendLocationData(car, position);
		}
	}

	public final void setStepAndDirection(final ControlledVehicle car, final int step, final Direction2 dformat) {
		final boolean stepset = car.setDecoderStep(step);
		final boolean dirset = car.updateDirection(dformat);
		// The non-short-circuit | makes both setters run; with || a changed step would skip the
		// direction update.
		final boolean changed = stepset | dirset;
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendDecoderData(car, step, dformat);

			// The desired speed follows only a step change; a direction-only change leaves it
			// alone.
			if (stepset) updateDesiredSpeed(car, step);
		}
	}

	public final void applyStepAndDirection(final ControlledVehicle car, final int step, final Direction2 dformat) {
		// Unlike setStepAndDirection, both values are set and broadcast unconditionally, and the
		// desired speed is not recalculated.
		car.setDecoderStep(step);
		car.setDirection(dformat);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendDecoderData(car, step, dformat);
	}

	public final void setRange(final ControlledVehicle car, final int oldRange, final int newRange) {
		// Only a true result from isInRange leads to a broadcast of the old and new range.
		final boolean changed = car.isInRange(oldRange, newRange);
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendDecoderInterface(car, oldRange, newRange);
		}
	}

	public final void setDirection(final ControlledVehicle car, final Direction2 dformat) {

		// Broadcast only on a change, unlike applyDirection.
		final boolean changed = car.updateDirection(dformat);
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendNamedDirection(getItemType(), car.getName(), ChangeKind.DIRECTION_CHANGED, dformat);
		}
	}

	public final void applyDirection(final ControlledVehicle car, final Direction2 dformat) {
		car.setDirection(dformat);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendNamedDirection(getItemType(), car.getName(), ChangeKind.DIRECTION_CHANGED, dformat);
	}

	public final void setSpeedStep(final ControlledVehicle car, final int step) {
		// The desired speed is recalculated only when the step really changed.
		final boolean changed = car.setDecoderStep(step);
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendNamedIntAlt(getItemType(), car.getName(), ChangeKind.STEP_CHANGED, step);
			updateDesiredSpeed(car, step);
		}
	}

	public final void applySpeedStep(final ControlledVehicle car, final int step) {
		// Sets and broadcasts whatever the result of setDecoderStep, and leaves the desired speed
		// untouched.
		car.setDecoderStep(step);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendNamedIntAlt(getItemType(), car.getName(), ChangeKind.STEP_CHANGED, step);
	}

	/**
	 * Maps a decoder step to a desired speed for cars under manual control; cars whose control
	 * type is automatic keep their own desired speed.
	 */
	private void updateDesiredSpeed(final ControlledVehicle car, final int step) {
		if (car.getControlType().isAutomatic()) return;
		final float speed = TrainUtils.speedForStep(car, step);
		// Negative infinity is passed as the factor here, whereas setSpeed passes NaN.
		final boolean changed = car.updateDesiredSpeed(speed, Float.NEGATIVE_INFINITY);
		if (changed) {
			final InfoServer info = getCarSettings();
			if ((info != null) && info.hasConnections())
				info.getDispatcher().sendNamedFloat(getItemType(), car.getName(), ChangeKind.DESIRED_SPEED_CHANGED, speed);
		}
	}

	public final void setSpeed(final ControlledVehicle car, final float speed) {
		// Used by the onVolume callback, so a volume event becomes a desired speed with NaN as
		// factor.
		setDesiredSpeed(car, speed, Float.NaN);
	}

	public final void setDesiredSpeed(final ControlledVehicle car, final float speed, final float fac) {
		// The result of updateDesiredSpeed is ignored, so the speed is broadcast even when nothing
		// changed.
		car.updateDesiredSpeed(speed, fac);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendNamedFloat(getItemType(), car.getName(), ChangeKind.DESIRED_SPEED_CHANGED, speed);
	}

	public final void setFunction(final ControlledVehicle car, final int index, final boolean state) {
		car.setFunction(index, state);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections()) {
			final BitMask values = car.getFunctionGroup();
			// The flag sent is read back from the car's function group after the update, not the
			// requested state.
			info.getDispatcher().sendNamedIntFlag(getItemType(), car.getName(), ChangeKind.FUNCTION_CHANGED, index, values.get(index));
		}
	}

	public final void setFunctions(final ControlledVehicle car, final BitMask funcs) {
		// The result of isFunctionGroup is ignored, and the dispatcher receives the mask as passed
		// in.
		car.isFunctionGroup(funcs);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendNamedRef(getItemType(), car.getName(), ChangeKind.FUNCTIONS_CHANGED, funcs);
	}

	@Override
	public final void setControl(final ControlledVehicle car, final ControlType2 control) {
		car.updateControlType(control);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendNamedValue(getItemType(), car.getName(), ChangeKind.CONTROL_CHANGED, control);
	}

	@Override
	public final void setRouteState(final ControlledVehicle car, final RouteState value) {
		car.updateTrackState(value);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendNamedValue(getItemType(), car.getName(), ChangeKind.ROUTE_STATE_CHANGED, value);
	}

	@Override
	public final void setTrackBlock(final ControlledVehicle car, final StatusMessage block) {
		car.updateSignal(block);
		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendRouteInfo(getItemType(), car.getName(), block);
	}

	@Override
	public ControlledVehicle createCar(final String id, final String uid, final CarType type, final boolean combined) {
		// Only builds the car; it joins the list only through registerCar, add or insert.
		return new TrainCar(id, uid, type, combined);
	}

	@Override
	public final void setPositionAt(final ControlledVehicle car, final double position, final long cncTime) {
		// With a client handler the position goes to the server; otherwise it is applied locally
		// with normal set to false.
		final ClientHandler handler = getTrainSettings();
		if (handler != null) {
			handler.getDispatcher().sendTotal(car, position, cncTime);
		}
		else
			updatePosition(car, position, cncTime, false);
	}

	public final void requestStepAndDirection(final ControlledVehicle car, final int step, final Direction2 dformat) {
		// The first of the request methods: forward to the server, else send a command to the
		// car's controller, else apply locally through applyStepAndDirection.
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendVehicleData(car, step, dformat);
		}
		else {
			final Controller controller = car.getController();
			if (controller != null) controller.send(new DecoderStep(car, step, dformat));
			else
				applyStepAndDirection(car, step, dformat);
		}
	}

	public final void requestDirection(final ControlledVehicle car, final Direction2 value) {
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamedDirection(getItemType(), car.getName(), ChangeKind.SET_DIRECTION, value);
		}
		else {
			// stop the car before its direction changes
			if ((car.getSpeed2() > 0) || (car.getSpeed3() > 0))
				setDesiredSpeed(car, 0, 0);

			final Controller controller = car.getController();
			if (controller != null) controller.send(new SetDirection(car, value));
			else
				applyDirection(car, value);
		}
	}

	public final void requestStep(final ControlledVehicle car, final int step) {
		final ClientHandler handler = getTrainSettings();
		if (handler != null) {
			handler.getDispatcher().sendNamedIntAlt(getItemType(), car.getName(), ChangeKind.SET_DECODER_STEP, step);
		}
		else {
			final Controller controller = car.getController();
			// The command carries the raw decoder step; without a controller applySpeedStep sets
			// it directly.
			if (controller != null) controller.send(new SetSpeed(car, step));
			else
				applySpeedStep(car, step);
		}
	}

	@Override
	public final void applyDesiredSpeed(final ControlledVehicle car, final float value, final float fac) {
		// There is no controller path here: the value is either forwarded to the server or set
		// locally through setDesiredSpeed.
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamedFloat(getItemType(), car.getName(), ChangeKind.SET_DESIRED_SPEED, value);
		}
		else
			setDesiredSpeed(car, value, fac);
	}

	public final void requestFunction(final ControlledVehicle car, final int index, final boolean state) {
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamedIntFlag(getItemType(), car.getName(), ChangeKind.SET_FUNCTION, index, state);
		}
		else {
			final Controller controller = car.getController();
			// Without a controller the function falls back to setFunction, which reports the car's
			// resulting bit.
			if (controller != null) controller.send(new SetFlag(car, index, state));
			else
				setFunction(car, index, state);
		}
	}

	public final void requestFunctions(final ControlledVehicle car, final BitMask funcs) {
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamedRef(getItemType(), car.getName(), ChangeKind.SET_FUNCTIONS, funcs);
		}
		else {
			final Controller controller = car.getController();
			if (controller != null) controller.send(new SetFunction(car, funcs));
			else
				setFunctions(car, funcs);
		}
	}

	public final void requestRelease(final ControlledVehicle car) {
		final ClientHandler handler = getTrainSettings();
		if (handler != null) {
			handler.getDispatcher().sendNamed(getItemType(), car.getName(), ChangeKind.RELEASE);
		}
		else {
			// Unlike the other requests, nothing happens when the car has no controller; there is
			// no local fallback.
			final Controller controller = car.getController();
			if (controller != null) {
				controller.send(new Release(car));
			}
		}
	}

	public final void requestCvAction(final ControlledVehicle car, final Controller controller, final Identifier cv, final Register action,
			final CvAction values) {
		// The controller comes from the caller, not from the car, and must be non-null on the
		// local path; a controller without VEHICLES support gets nothing.
		ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendConfiguration(getItemType(), car.getName(), controller, cv, action, values);
		}
		else if (controller.supports(ControlType.VEHICLES)) controller.send(new VehicleRegisterValue(car, cv, action, values));
	}

	@Override
	public final void requestControl(final ControlledVehicle car, final ControlType2 control) {
		final ClientHandler client = getTrainSettings();
		// Without a client handler the control type is set locally and broadcast.
		if (client != null) {
			client.getDispatcher().sendNamedValue(getItemType(), car.getName(), ChangeKind.SET_CONTROL, control);
		}
		else
			setControl(car, control);
	}

	@Override
	public final void applyRouteState(final ControlledVehicle car, final RouteState state) {
		// Both applyRouteState and applyTrackBlock are plain delegates to their set methods.
		setRouteState(car, state);
	}

	@Override
	public final void applyTrackBlock(final ControlledVehicle car, final StatusMessage block) {
		setTrackBlock(car, block);
	}

	@Override
	public final void requestStart(final ControlledVehicle car, final ControlType2 control) {
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamedValue(getItemType(), car.getName(), ChangeKind.START, control);
		}
		else
			carManager.startRoute(car, car.getCoupler().getHead(), control);
	}

	@Override
	public final void requestFinish(final ControlledVehicle car) {
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamed(getItemType(), car.getName(), ChangeKind.FINISH);
		}
		else
			carManager.endRoute(car);
	}

	@Override
	public final void requestStop(final ControlledVehicle car) {
		final ClientHandler client = getTrainSettings();
		if (client != null) {
			client.getDispatcher().sendNamed(getItemType(), car.getName(), ChangeKind.STOP);
		}
		else
			carManager.suspendRoute(car);
	}

	protected final void onCarAdded(final ControlledVehicle car) {
		// Listeners run first and the dispatcher last, the same order as in onCarRemoved and
		// onCarsChanged.
		forEachListener((Consumer<CarListener>) p -> p.carAdded(CarList.this, car));
		LOGGER.finer("Car added.");

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendObjectAdd(getItemType(), car);
	}

	protected final void onCarRemoved(final ControlledVehicle car) {
		forEachListener((Consumer<CarListener>) p -> p.carRemoved(CarList.this, car));
		LOGGER.finer("Car removed.");

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendObjectRemove(getItemType(), car);
	}

	protected final void onCarsChanged() {
		forEachListener((Consumer<CarListener>) p -> p.carsChanged(CarList.this));
		LOGGER.finer("Cars changed.");

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendSelection(getItemType(), CarList.this);
	}

	protected final void notifyLanesChanged(final ControlledVehicle car, final LaneControl teta) {
		// Tells listeners only; the matching dispatcher message is sent by applyLanes itself.
		forEachListener((Consumer<CarListener>) p -> p.carLanesChanged(this, car, teta));
	}

	protected final void notifyDefinitionChanged(final ControlledVehicle car, final CarProperty info, final Object value) {
		// The only notification delivered asynchronously; the others call listeners on the calling
		// thread.
		forEachListenerAsync((Consumer<CarListener>) p -> p.carDefinitionChanged(this, car, info, value));
		LOGGER.finer("Car definition changed.");
	}

	@Override
	public final void setRoute(final Controller controller, final int point, final int oldRange, final int newRange) {

		forEachListener((Consumer<CarListener>) p -> p.trackPieceAdded(controller, point, oldRange, newRange));

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendConfigured(getItemType(), controller, point, oldRange, newRange);

		// Only a positive point is looked up; zero or below stops after the listener and
		// dispatcher calls.
		if (point > 0) {
			final VehicleMonitor monitor = controller.getBlocks();
			// The monitor index is point minus the monitor's offset: with offset 1, point 5 reads
			// index 4; only ControlledVehicle entries are updated, and their isInRange result is
			// ignored.
			monitor.getItems(point - monitor.getOffset()).forEach(cell -> {
				if (cell instanceof ControlledVehicle)
					((ControlledVehicle) cell).isInRange(oldRange, newRange);
			});
		}
	}

	@Override
	public final String toString() {
		return "Cars";
	}

	// ########## STATE CHANGE ##########
	@Override
	protected void setAttribute(final Configurable item, final StateFlags attr, final Object value) {
		// The item must be a ControlledVehicle and the attribute a CarProperty, or the casts throw
		// ClassCastException.
		notifyDefinitionChanged((ControlledVehicle) item, (CarProperty) attr, value);
	}

	// ####################
	// ===== Item Register
	@Override
	public boolean remove(final ResourceItem item) {
		// Short-circuit: when sendRemoval returns true, removeCar is not called.
		return sendRemoval((Configurable) item) || removeCar((ControlledVehicle) item);
	}

	@Override
	public boolean add(final ResourceItem item) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) item) : registerCar((ControlledVehicle) item);
	}

	/**
	 * A car the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem item) {
		// The result is dropped, so a car refused by the limit here is lost without notice.
		registerCar((ControlledVehicle) item);
	}

	// ###########
	// ===== SpeedDevice events
	@Override
	public void onVolume(final SpeedDevice car, final float value) {
		// Device events take the change-only paths, except speed, which always broadcasts through
		// setDesiredSpeed.
		setSpeed((ControlledVehicle) car, value);
	}

	@Override
	public void onTiming(final SpeedDevice car, final TrackPosition t) {
		setPosition((ControlledVehicle) car, t);
	}

	@Override
	public void onPosition(final SpeedDevice car, final double value, final long t, final boolean moving) {
		updatePosition((ControlledVehicle) car, value, t, moving);
	}

	// ###########
	// ===== Locomotive events
	@Override
	public void setDirection(final Locomotive item, final Direction2 value) {
		// The set callbacks take the change-only set methods, while the reset callbacks take the
		// unconditional apply methods.
		setDirection((ControlledVehicle) item, value);
	}

	@Override
	public void setSpeed(final Locomotive item, final int step) {
		setSpeedStep((ControlledVehicle) item, step);
	}

	@Override
	public void setAspect(final Locomotive item, final int step, final Direction2 dformat) {
		setStepAndDirection((ControlledVehicle) item, step, dformat);
	}

	@Override
	public void setTarget(final Locomotive item, final BitMask mask) {
		setFunctions((ControlledVehicle) item, mask);
	}

	@Override
	public void setFlag(final Locomotive item, final int num, final boolean value) {
		setFunction((ControlledVehicle) item, num, value);
	}

	@Override
	public void resetDirection(final Locomotive item, final Direction2 value) {
		applyDirection((ControlledVehicle) item, value);
	}

	@Override
	public void resetSpeed(final Locomotive item, final int step) {
		applySpeedStep((ControlledVehicle) item, step);
	}

	@Override
	public void setAspectOverride(final Locomotive item, final int step, final Direction2 dformat) {
		applyStepAndDirection((ControlledVehicle) item, step, dformat);
	}

	@Override
	public void process(final Locomotive loco, final Controller controller, final Identifier cv, final Register action, final CvAction values) {
		// From here to setDirectionAt the callbacks go through the request methods, so they may be
		// forwarded to the server or sent to a controller.
		requestCvAction((ControlledVehicle) loco, controller, cv, action, values);
	}

	@Override
	public void reset(final Locomotive loco) {
		// Ends up doing nothing when there is no client handler and the car has no controller.
		requestRelease((ControlledVehicle) loco);

	}

	@Override
	public void setGroupMask(final Locomotive loco, final BitMask funcs) {
		requestFunctions((ControlledVehicle) loco, funcs);
	}

	@Override
	public void setFunctionFlag(final Locomotive loco, final int index, final boolean state) {
		requestFunction((ControlledVehicle) loco, index, state);
	}

	@Override
	public void setDirectionOf(final Locomotive loco, final Direction2 value) {
		requestDirection((ControlledVehicle) loco, value);
	}

	@Override
	public void setSpeedStep(final Locomotive loco, final int step) {
		requestStep((ControlledVehicle) loco, step);
	}

	@Override
	public void setDirectionAt(final Locomotive loco, final int step, final Direction2 dformat) {
		requestStepAndDirection((ControlledVehicle) loco, step, dformat);
	}

	@Override
	public void setRange(final Locomotive item, final int oldRange, final int newRange) {
		setRange((ControlledVehicle) item, oldRange, newRange);
	}

	// ###########
	// ===== RouteController events
	@Override
	public void onSwitchState(final RouteController item, final StatusMessage block) {
		// Route controller callbacks update the car and always broadcast, with no change check.
		setTrackBlock((ControlledVehicle) item, block);
	}

	@Override
	public void onSwitchChange(final RouteController item, final RouteState state) {
		setRouteState((ControlledVehicle) item, state);
	}
}
