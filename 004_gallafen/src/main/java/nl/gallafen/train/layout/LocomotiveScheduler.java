/*
 * Keeps the registry of locomotives on a layout and turns user and model requests into commands
 * for them. Most request methods first check for a client session: with one, the request is
 * forwarded through the session's dispatcher; without one, it goes to the locomotive's active
 * controller or, lacking a controller, is applied to the locomotive directly, and the matching
 * apply method then reports the change to connected clients through the bridge. Locomotives are
 * grouped under one BlockListener2 per vehicle device, and syncLocomotives adds these when the
 * layout changes. For speed, direction and desired speed, a change on one traction member is
 * carried over to the other members. Registry changes reach FunctionListeners through the fire
 * methods.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.SimpleList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.AddressChangeListener;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.events.SwitchListener;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocControlTypes;
import nl.gallafen.train.model.LocDirectory;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.ReservationAction;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.model.InterfaceUtils;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TurntableListener;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.route.RouteReserver;
import nl.gallafen.train.route.RouteSelector;
import nl.gallafen.train.route.RouteState;

/**
 * Scheduler for all trains at the layout. 
 * 
 */
public class LocomotiveScheduler extends ItemRegistry<FunctionListener> implements SignalListener, SwitchListener, TurntableListener {

	/**
	 * Listeners for address changes, kept in a copy-on-write list so an iterating thread sees a
	 * fixed snapshot while others add or remove listeners.
	 */
	private final List<AddressChangeListener> addressListeners = new CopyOnWriteArrayList<>();

	private static Logger logger = Logger
			.getLogger(LocomotiveScheduler.class.getName());

	/**
	 * Route manager that starts, pauses, stops and plans routes for locomotives when no client
	 * session is present; this scheduler is registered as its listener until onReset.
	 */
	private final RouteManager manager;

	/**
	 * One BlockListener2 per vehicle device, created in syncLocomotives; the find methods, refresh
	 * and registerLocomotive read it under this object's monitor.
	 */
	private final SimpleList locomotives;

	/* Listen to changes in the layout. */
	private final TrainRegistryListener layoutListener;

	/**
	 * Task runner handed out by getScheduler and shut down in onReset.
	 */
	private final Scheduler name = ScheduledTaskRunner
			.create("Locomotive scheduler");

	/**
	 * Create a scheduler without a route builder.
	 * 
	 * @param parent
	 *            Parent panel.
	 */
	protected LocomotiveScheduler(TrainView parent) {
		// Passes a null route builder on to RouteManager.
		this(parent, null);
	}

	/**
	 * Create a scheduler with a route builder.
	 * 
	 * @param parent
	 *            Parent panel.
	 */
	public LocomotiveScheduler(TrainView parent, RouteReserver builder) {
		super(parent, 128);
		manager = new RouteManager(builder);
		manager.addListener(this);
		TrainRegistry registry = getPanel().getSignals();
		locomotives = SimpleList.create();
		// The layout listener is attached last, after the listener list exists, since each layout
		// change calls syncLocomotives, which adds to that list.
		layoutListener = new LayoutChangeListener(this);
		registry.addListener(layoutListener);
	}

	@Override
	public void onReset() {
		/* Stop receiving changes in the layout. */
		getPanel().getSignals().removeListener(layoutListener);
		// Unhooked before the manager shuts down, so any report raised during its shutdown no
		// longer reaches this scheduler.
		manager.removeListener(this);
		manager.shutdown();
		name.shutdown();
	}

	@Override
	public Scheduler getScheduler() {
		return name;
	}

	/**
	 * Update the listeners for the controllers of this layout and refresh all
	 * locomotives.
	 * 
	 * @param registry Layout changed.
	 */
	protected void syncLocomotives(TrainRegistry registry) {
		// The locomotive snapshot is taken before the lock, so the clearInterface pass below works
		// on the same set that was given to detachMatching.
		List devices = registry.listOf(ControlType.VEHICLES);
		List items = getAll();
		synchronized (this) {
			for (Iterator iterator = devices.iterator(); iterator.hasNext();) {
				Slot device = (Slot) iterator
						.next();
				BlockListener2 listener = findByDevice(device);
				// Devices that already have a listener are left alone, and this method only adds
				// listeners, so a device listed twice still gets a single listener.
				if (listener == null) {
					/* Create a listener for each newly added device. */
					BlockListener2 created = new BlockListener2(this, device);
					locomotives.add(created);
					created.detachMatching(items);
				}
			}
		}
		// Runs outside the lock and calls clearInterface on every locomotive in the snapshot,
		// including ones that no new listener matched.
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Locomotive2 locomotive = (Locomotive2) iterator.next();
			locomotive.clearInterface();
		}
	}

	@Override
	protected ObjectClass createBuilder() {
		return ObjectClass.LOCOMOTIVE;
	}

	/**
	 * Matches by identity on the interface of each listener's vehicle, in list order; the first
	 * match wins and an unknown controller yields null.
	 */
	public synchronized BlockListener2 findByController(Connection2 controller) {
		if (controller == null) {
			/* Without a controller the first listener is used. */
			if (locomotives.isEmpty()) {
				return null;
			}
			return (BlockListener2) locomotives.get(0);
		}
		for (Iterator iterator = locomotives.iterator(); iterator.hasNext();) {
			BlockListener2 listener = (BlockListener2) iterator.next();
			if (listener.getVehicle().getInterface() == controller) {
				return listener;
			}
		}
		return null;
	}

	/**
	 * A null active handle falls through to the first listener, so a locomotive without a
	 * controller is grouped under the first device.
	 */
	public BlockListener2 findForLocomotive(Locomotive2 locomotive) {
		return findByController(InterfaceUtils.getActiveHandle(locomotive));
	}

	/**
	 * Works like findByController but compares the vehicle device itself by identity; a null
	 * device also yields the first listener, or null when there are none.
	 */
	public synchronized BlockListener2 findByDevice(Slot device) {
		if (device == null) {
			if (locomotives.isEmpty()) {
				return null;
			}
			return (BlockListener2) locomotives.get(0);
		}
		for (Iterator iterator = locomotives.iterator(); iterator.hasNext();) {
			BlockListener2 listener = (BlockListener2) iterator.next();
			if (listener.getVehicle() == device) {
				return listener;
			}
		}
		return null;
	}

	/**
	 * Get all controller listeners as snapshot.
	 * 
	 * @return Snapshot.
	 */
	public ImmutableList snapshot() {
		// The copy lets callers iterate it while syncLocomotives keeps adding listeners.
		return ImmutableList.copyOf(locomotives);
	}

	public void setEnabled(boolean flag) {
		// Only the route manager's flag is changed; locomotives and listeners stay as they are.
		manager.setEnabled(flag);
	}

	protected synchronized void refresh() {
		// Empties the item set and each listener's addresses together under the lock, so no
		// listener keeps addresses of items that are gone.
		clearItems();
		for (Iterator iterator = locomotives.iterator(); iterator.hasNext();) {
			BlockListener2 listener = (BlockListener2) iterator.next();
			listener.clearAddresses();
		}
	}

	public void clear() {
		// The items are captured before refresh empties the set, so disposeItems still receives
		// every old locomotive; stopAll runs last, after listeners have heard of the change.
		ImmutableList list = getAll();
		refresh();
		disposeItems(list);
		fireChanged();
		manager.stopAll();
	}

	/**
	 * A rejected add fires no event, as the locomotive was never in the registry.
	 */
	public boolean addLocomotive(Locomotive2 locomotive) {
		boolean added = registerLocomotive(locomotive);
		if (added) {
			fireAdded(locomotive);
		}
		return added;
	}

	public void reportUnknown(int address) {
		logger.info("A device drives address " + address + ", which no locomotive has");
	}

	/**
	 * Returns false and leaves the locomotive untouched when addItem refuses it; on success the
	 * locomotive is passed this scheduler through setBlocks and joins the listener chosen by its
	 * active handle.
	 */
	private synchronized boolean registerLocomotive(Locomotive2 locomotive) {
		boolean added = addItem(locomotive);
		if (added) {
			locomotive.setBlocks(this);
			BlockListener2 listener = findForLocomotive(locomotive);
			if (listener != null) {
				listener.addBlock(locomotive);
			}
		}
		return added;
	}

	/**
	 * Removes by name, so the held locomotive and the argument may be different objects; the
	 * result is true only when the removed one is the argument itself, and false when nothing was
	 * held under that name or when another instance was.
	 */
	public synchronized boolean replaceLocomotive(Locomotive2 locomotive) {
		Locomotive2 replaced;
		synchronized (this) {
			replaced = (Locomotive2) removeItem(locomotive.getName2());
			if (replaced != null) {
				// The listener is looked up from the removed instance's handle rather than the
				// argument's, since registerLocomotive added that instance to it.
				BlockListener2 listener = findForLocomotive(replaced);
				if (listener != null) {
					// The block removed from the listener is the removed item.
					listener.removeBlock(replaced);
				}
			}
		}
		/* Reset and release the removed locomotive. */
		if (replaced != null) {
			replaced.reset();
			fireRemoved(replaced);
			manager.release(replaced);
		}

		return replaced == locomotive;
	}

	/**
	 * The control types of the locomotives of this registry; their directory looks the
	 * locomotives of this registry up.
	 */
	public LocControlTypes getControlTypes() {
		// Each call builds a new directory that reads the live registry, so later adds and removes
		// show through it.
		return new LocControlTypes() {
			public LocDirectory getPlatform() {
				return new LocDirectory() {
					public Locomotive2 findByAddress(int address) {
						// Linear scan over a fresh getAll snapshot; if two locomotives share an
						// address, the first in item order is returned, and null when none
						// matches.
						for (Object item : getAll()) {
							Locomotive2 locomotive = (Locomotive2) item;
							if (locomotive.getAddress() == address) {
								return locomotive;
							}
						}
						return null;
					}

					public Locomotive2 findLocomotive(String name) {
						return (Locomotive2) findByName(name);
					}
				};
			}
		};
	}

	/**
	 * Removes the locomotive held under the given one's name, as replaceLocomotive does.
	 */
	public boolean removeLocomotive(Locomotive2 locomotive) {
		return replaceLocomotive(locomotive);
	}

	/**
	 * Replaces the whole item set: refresh clears the earlier items, then each locomotive in the
	 * collection is registered in order. Registration, the rejects and the removed set are worked
	 * out under the lock, while disposal, events and route releases happen after it.
	 */
	public final ImmutableList addAll(Collection collection) {

		List rejected = null;
		List removed;
		synchronized (this) {
			ImmutableList previous = getAll();
			refresh();
			for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
				Locomotive2 locomotive = (Locomotive2) iterator.next();
				if (!registerLocomotive(locomotive)) {
					// The rejected list is made only on the first refusal, so it stays null when
					// every locomotive is accepted.
					if (rejected == null) {
						rejected = ListFactory.newList();
					}
					rejected.add(locomotive);
				}
			}

			// filterNew receives the items that were held before this call.
			removed = filterNew(previous);
		}
		disposeItems(rejected);
		disposeItems(removed);
		fireChanged();
		// Each locomotive in removed is released from the route manager only after the change
		// event has gone out.
		if (!removed.isEmpty()) {
			for (Iterator iterator = removed.iterator(); iterator.hasNext();) {
				Locomotive2 locomotive = (Locomotive2) iterator.next();
				manager.release(locomotive);
			}
		}
		return ImmutableList.copyOfList(rejected);
	}

	public void sort(Comparator comparator) {
		// A single change event follows the sort; no per-item events are raised.
		sortItems(comparator);
		fireChanged();
	}

	/**
	 * Mark the item set as changed.
	 */
	public final void notifyChanged() {
		fireChanged();
	}

	public void onAdded(int i, Locomotive2 locomotive) {
		applySlot(i, locomotive.getCurrentStep(), locomotive);
	}

	public void onRemoved(int i, Locomotive2 locomotive) {
		applySlot(i, locomotive.getAddress(), locomotive);
	}

	/**
	 * Ignores locomotives that are not in this registry, then lets the listener chosen by the
	 * active handle move the train with both values; onAdded passes the current step as the second
	 * value and onRemoved passes the address.
	 */
	private void applySlot(int i, int j, Locomotive2 locomotive) {
		if (!hasItem(locomotive)) {
			return;
		}
		BlockListener2 listener = findForLocomotive(locomotive);
		if (listener != null) {
			listener.moveTrain(i, j, locomotive);
		}
	}

	/**
	 * A move between devices served by one listener changes nothing; otherwise the locomotive
	 * leaves the old listener and joins the new one, and a null device on either side resolves to
	 * the first listener.
	 */
	public void onMoved(Slot sWas, Slot sNow, Locomotive2 locomotive) {
		if (!hasItem(locomotive)) {
			return;
		}
		BlockListener2 listenerWas = findByDevice(sWas);
		BlockListener2 listenerNow = findByDevice(sNow);
		if (listenerWas == listenerNow) {
			return;
		}
		if (listenerWas != null) {
			listenerWas.removeBlock(locomotive);
		}
		if (listenerNow != null) {
			listenerNow.addBlock(locomotive);
		}
	}

	public void updateRange(Locomotive2 locomotive, int start, int end) {
		// A range is sent only when setSpeedSteps reports it as changed, and only when a bridge
		// exists and has at least one connection.
		if (locomotive.setSpeedSteps(start, end)) {
			TrainServer bridge = getBridge();
			if (bridge != null) {
				if (bridge.hasConnections()) {
					bridge
							.getDispatcher()
							.sendDecoderInterface(locomotive, start, end);
				}
			}
		}
	}

	public void updateMotion(Locomotive2 locomotive, double distance, long time, boolean relative) {
				// tryTiming decides whether the timing is taken; clients then get the locomotive's
				// occupancy, not the raw distance and time.
				if (locomotive.tryTiming(distance, time, relative)) {
			TrainServer bridge = getBridge();
			if (bridge != null) {
				if (bridge.hasConnections()) {
					bridge.getDispatcher().sendLocation(locomotive,
							locomotive.getOccupancy());
				}
			}
		}
	}

	public void updateValue(Locomotive2 locomotive, Movement movement) {
		// Clients hear of the movement only when setMotion reports a change.
		if (locomotive.setMotion(movement)) {
			TrainServer bridge = getBridge();
			if (bridge != null) {
				if (bridge.hasConnections()) {
					bridge.getDispatcher().sendLocation(locomotive, movement);
				}
			}
		}
	}

	public void setSpeedDirection(Locomotive2 locomotive, int speed, TrainDirection direction, boolean highBeamOff) {
		// The reservation is read before the direction changes, so listeners receive the state
		// that held before. Function 0 is set from highBeamOff, and the speed message goes out
		// even when nothing changed.
		BlockReservation reservation = locomotive.getReservation();
		locomotive.applyDecoderSpeed(speed);
		boolean llChanged = locomotive.applyDirection(direction);
		locomotive.setFunction(0, highBeamOff);
		if (llChanged) {
			// Direction changes pass true for clearBlocks, while applyReservation passes false.
			fireBlockChanged(locomotive, reservation, true);
		}
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendSpeed(locomotive, speed, direction,
						highBeamOff);
			}
		}
	}

	public void applyDirection(Locomotive2 locomotive, TrainDirection direction) {
		// As in setSpeedDirection, the old reservation is captured first and only a real direction
		// change fires a block event; connected clients get the direction as its sign value.
		BlockReservation reservation = locomotive.getReservation();
		boolean llChanged = locomotive.applyDirection(direction);
		if (llChanged) {
			fireBlockChanged(locomotive, reservation, true);
		}
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendIndexedInt(createBuilder(),
						locomotive.getName2(),
						EventType.DIRECTION_CHANGED, direction.getSign());
			}
		}
	}

	public void applySpeed(Locomotive2 locomotive, int speed) {
		locomotive.applyDecoderSpeed(speed);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendInt(createBuilder(),
						locomotive.getName2(), EventType.DECODER_SPEED_CHANGED,
						speed);
			}
		}
	}

	public void applyDesiredSpeed(Locomotive2 locomotive, float desiredSpeed) {
		locomotive.applyDesiredSpeed(desiredSpeed);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendFloat(createBuilder(),
						locomotive.getName2(),
						EventType.DESIRED_SPEED_CHANGED, desiredSpeed);
			}
		}
	}

	public void applyFunction(Locomotive2 locomotive, int index, boolean state) {
		// The flag sent is read back from the function state after applying, so clients get the
		// state the locomotive holds rather than the requested one.
		locomotive.applyFunction(index, state);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				BitVector functions = locomotive.getFunctionState();
				bridge.getDispatcher().sendIntAndFlag(createBuilder(),
						locomotive.getName2(), EventType.FUNCTION_CHANGED,
						index, functions.isSet(index));
			}
		}
	}

	public void applyFunctions(Locomotive2 locomotive, BitVector functions) {
		// The whole vector is sent as it was given, not read back from the locomotive.
		locomotive.replaceFunctionState(functions);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendObject(createBuilder(),
						locomotive.getName2(), EventType.FUNCTIONS_CHANGED,
						functions);
			}
		}
	}

	/**
	 * Aligns state with route states.
	 * 
	 * @param locomotive Locomotive to update.
	 */
	private void updateRouteState(Locomotive2 locomotive) {
		RouteState state = locomotive.getRouteState();

		switch (state) {
		case NONE:
			locomotive.setReady(true);
			break;
		case FINISHING:
			locomotive.setFinishing(true);
			break;
		case ACTIVE:
			locomotive.setFinishing(false);
			break;
		default:
			break;
		}
	}

	public void applyControl(Locomotive2 locomotive, DrivingMode state) {
		locomotive.supportsControlMode(state);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendInt(createBuilder(),
						locomotive.getName2(),
						EventType.CONTROL_CHANGED, state.getCode());
			}
		}
	}

	public void applyRouteState(Locomotive2 locomotive, RouteState state) {
		locomotive.setRouteState(state);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendEnum(createBuilder(),
						locomotive.getName2(), EventType.ROUTE_STATE_CHANGED,
						state);
			}
		}
	}

	public void applyStatus(Locomotive2 locomotive, RouteInfo info) {
		locomotive.setRouteInfo(info);
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendRouteInfo(createBuilder(),
						locomotive.getName2(), info);
			}
		}
	}

	/**
	 * The route manager reports a new route state of a locomotive.
	 */
	public void onRouteEvent(Locomotive2 locomotive, RouteState state) {
		applyRouteState(locomotive, state);
	}

	/**
	 * The route manager reports new route info of a locomotive.
	 */
	public void onRouteInfo(Locomotive2 locomotive, RouteInfo info) {
		applyStatus(locomotive, info);
	}

	public void onEvent(RouteSelector selector) {
	}

	public void applyReservation(Locomotive2 locomotive, BlockReservation reservation) {
		// A block event fires only when replaceRoute reports a change; it carries clearBlocks
		// false and the earlier reservation.
		BlockReservation was = locomotive.getReservation();
		boolean changed = locomotive.replaceRoute(reservation);
		if (changed) {
			fireBlockChanged(locomotive, was, false);
		}
	}

	public Locomotive2 createLocomotive(String name, String description, LocomotiveType type, boolean active, TrainDirection direction) {
		// The new locomotive is returned without being registered.
		return new ForwardingLocomotive(name, description, type,
				active, direction);
	}

	public void onSpeed(Locomotive2 locomotive, double distance, long time) {
		// With a client session the totals are forwarded; locally they are applied through
		// updateMotion with relative set to false.
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendTotal(locomotive, distance, time);
		} else {
			updateMotion(locomotive, distance, time, false);
		}
	}

	/**
	 * With a client session the whole request is forwarded; otherwise the lead is driven through
	 * its controller or directly, and the other traction members follow.
	 */
	public void onAspect(Locomotive2 locomotive, int speed, TrainDirection direction, boolean highBeamOff) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendSetLocomotive(locomotive, speed,
					direction, highBeamOff);
		} else {
			// The direction is read before sending, since the direct path changes it at once and
			// reversal must be judged against the old value.
			TrainDirection current = locomotive.getDirection();
			sendSpeedDirection(locomotive, speed, direction, highBeamOff);
			Traction tt = locomotive.getTraction();
			if (tt != null) {
				/*
				 * Apply the values to the other locomotives.
				 */
				float speedl = TrainSpeeds.speedAtStepFor(locomotive,
						direction, speed);
				// The lead's step becomes the speed value speedl, and each other member converts
				// it back to its own step, so members with different decoders run at matching
				// speed. If the lead turns to the opposite direction, each member's own direction
				// is reversed before its step is found.
				boolean reversedAny = current.isOpposite(direction);
				// The other members are updated on every change, and reversed with the lead.
					for (Iterator iterator = tt.iterator(); iterator
							.hasNext();) {
						Locomotive2 extra = (Locomotive2) iterator.next();
						if (extra != locomotive) {
							TrainDirection extraDirection = extra.getDirection();
							if (reversedAny) {
								extraDirection = extraDirection.reverse();
							}
							int extraSpeed = TrainSpeeds.speedStepAt(extra,
									extraDirection, speedl);
							// Each member keeps its own function 0 state rather than taking the
							// lead's highBeamOff.
							sendSpeedDirection(extra, extraSpeed, extraDirection, extra.getFunctionState().isSet(0));
						}
					}
			}
		}
	}

	/**
	 * Goes to the active controller when there is one; otherwise the change is applied locally,
	 * and setSpeedDirection reports it to clients.
	 */
	private void sendSpeedDirection(Locomotive2 locomotive, int speed, TrainDirection direction, boolean highBeamOff) {
		Connection2 controller = InterfaceUtils.getActiveHandle(locomotive);
		if (controller != null) {
			controller.setFunctionState(locomotive, speed, direction,
					highBeamOff);
		} else {
			setSpeedDirection(locomotive, speed, direction, highBeamOff);
		}
	}

	/**
	 * Follows the same scheme as onAspect without a direction: the lead's step becomes speedl, and
	 * each other member receives its own step for that speed.
	 */
	public void onIndex(Locomotive2 locomotive, int speed) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendInt(createBuilder(),
					locomotive.getName2(), EventType.SET_DECODER_SPEED, speed);
		} else {
			sendDecoderSpeed(locomotive, speed);
			Traction tt = locomotive.getTraction();
			if (tt != null) {
				/*
				 * Apply the values to the other locomotives.
				 */
				float speedl = TrainSpeeds.speedAtStep(locomotive, speed);
				for (Iterator iterator = tt.iterator(); iterator.hasNext();) {
					Locomotive2 extra = (Locomotive2) iterator.next();
					if (extra != locomotive) {
						int extraSpeed = TrainSpeeds.speedStepFor(extra, speedl);
						sendDecoderSpeed(extra, extraSpeed);
					}
				}
			}
		}
	}

	private void sendDecoderSpeed(Locomotive2 locomotive, int speed) {
		Connection2 controller = InterfaceUtils.getActiveHandle(locomotive);
		if (controller != null) {
			controller.setSpeed(locomotive, speed);
		} else {
			applySpeed(locomotive, speed);
		}
	}

	public void onDecoder(Locomotive2 locomotive, TrainDirection direction) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendIndexedInt(createBuilder(),
					locomotive.getName2(), EventType.SET_DIRECTION,
					direction.getSign());
		} else {
			if (locomotive.getDeceleration() > 0) {
				locomotive.setAcceleration(0);
			}
			TrainDirection current = locomotive.getDirection();
			sendDirection(locomotive, direction);
			Traction tt = locomotive.getTraction();
			// The other members are reversed only when the lead's new direction is opposite to the
			// one read before sending; repeating the current direction leaves them alone.
			if (tt != null && current.isOpposite(direction)) {
				/*
				 * Reverse the direction of the other locomotives.
				 */
				for (Iterator iterator = tt.iterator(); iterator.hasNext();) {
					Locomotive2 extra = (Locomotive2) iterator.next();
					if (extra != locomotive) {
						TrainDirection extraDirection = extra.getDirection();
						extraDirection = extraDirection.reverse();
						sendDirection(extra, extraDirection);
					}
				}
			}
		}
	}

	public void sendDirection(Locomotive2 locomotive, TrainDirection direction) {
		Connection2 controller = InterfaceUtils.getActiveHandle(locomotive);
		if (controller != null) {
			controller.setMode(locomotive, direction);
		} else {
			applyDirection(locomotive, direction);
		}
	}

	public void onSpeedSet(Locomotive2 locomotive, float desiredSpeed) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendFloat(createBuilder(),
					locomotive.getName2(), EventType.SET_DESIRED_SPEED,
					desiredSpeed);
		} else {
			// The desired speed is copied unchanged to every other member and applied locally,
			// without going through their controllers.
			applyDesiredSpeed(locomotive, desiredSpeed);
			Traction tt = locomotive.getTraction();
			if (tt != null) {
				/*
				 * Apply the values to the other locomotives.
				 */
				for (Iterator iterator = tt.iterator(); iterator.hasNext();) {
					Locomotive2 extra = (Locomotive2) iterator.next();
					if (extra != locomotive) {
						applyDesiredSpeed(extra, desiredSpeed);
					}
				}
			}
		}
	}

	/**
	 * Functions are not spread to the other traction members; only this locomotive's controller or
	 * state changes.
	 */
	public void onState(Locomotive2 locomotive, int index, boolean state) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendIntAndFlag(createBuilder(),
					locomotive.getName2(), EventType.SET_FUNCTION, index,
					state);
		} else {
			Connection2 controller = InterfaceUtils.getActiveHandle(locomotive);
			if (controller != null) {
				controller.setFunction(locomotive, index, state);
			} else {
				applyFunction(locomotive, index, state);
			}
		}
	}

	public void onProperty(Locomotive2 locomotive, BitVector functions) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendObject(createBuilder(),
					locomotive.getName2(), EventType.SET_FUNCTIONS, functions);
		} else {
			Connection2 controller = InterfaceUtils.getActiveHandle(locomotive);
			if (controller != null) {
				controller.setFunctions(locomotive, functions);
			} else {
				applyFunctions(locomotive, functions);
			}
		}
	}

	/**
	 * Without a session the mode is applied at once, with no controller involved.
	 */
	public void onConnection(Locomotive2 locomotive, DrivingMode state) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendInt(createBuilder(),
					locomotive.getName2(), EventType.SET_CONTROL,
					state.getCode());
		} else {
			applyControl(locomotive, state);
		}
	}

	/**
	 * Route state, route info and reservation reports are applied locally even when a client
	 * session exists.
	 */
	public void onInfo(Locomotive2 locomotive, RouteState state) {
		applyRouteState(locomotive, state);
	}

	public void onStatus(Locomotive2 locomotive, RouteInfo status) {
		applyStatus(locomotive, status);
	}

	public void onSetting(Locomotive2 locomotive, BlockReservation reservation) {
		applyReservation(locomotive, reservation);
	}

	/**
	 * With a session the start request and its keepProcessing flag go to the server; otherwise the
	 * local route manager starts the locomotive.
	 */
	public void onEnabled(Locomotive2 locomotive, boolean keepProcessing) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendBoolean(createBuilder(),
					locomotive.getName2(), EventType.START, keepProcessing);
		} else {
			manager.start(locomotive, keepProcessing);
		}
	}

	public void onDisposed(Locomotive2 locomotive) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendMessage(createBuilder(),
					locomotive.getName2(), EventType.STOP);
		} else {
			manager.stop(locomotive);
		}
	}

	/**
	 * Locally, finishing pauses the locomotive in the route manager rather than stopping it.
	 */
	public void onFinish(Locomotive2 locomotive) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendMessage(createBuilder(),
					locomotive.getName2(), EventType.FINISH);
		} else {
			manager.pause(locomotive);
		}
	}

	/**
	 * A locomotive that is reset finishes its route.
	 */
	public void onReset(Locomotive2 locomotive) {
		onFinish(locomotive);
	}

	/**
	 * A change to all locomotives, from the central station or not, is told as a change of the
	 * whole registry.
	 */
	public void onGlobalChange(boolean fromCentral) {
		fireChanged();
	}

	/**
	 * With a session the release goes to the server; otherwise only local listeners are told,
	 * through fireReleased.
	 */
	public void onLoaded(Locomotive2 locomotive) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendMessage(createBuilder(),
					locomotive.getName2(), EventType.RELEASE);
		} else {
			fireReleased(locomotive);
		}
	}

	/**
	 * With a client session each action maps to a locomotive message for the server; without one,
	 * the route builder from the panel settings acts on the locomotive's current reservation.
	 */
	public void onEvent(Locomotive2 locomotive, ReservationAction changed, LayoutBlock contact) {
		ClientConnection session = getSession();
		if (session != null) {
			ClientUpdater dispatcher = session.getDispatcher();
			switch (changed) {
			case ADD_RESERVATION:
				dispatcher.sendLocomotiveFlag(locomotive,
						EventType.ADD_LOC_RESERVATION, contact, null);
				break;
			case ADD_RELEASE:
				dispatcher.sendLocomotiveFlag(locomotive,
						EventType.ADD_LOC_RELEASE, contact, null);
				break;
			case REMOVE_RESERVATION:
				dispatcher.sendLocomotiveFlag(locomotive,
						EventType.REMOVE_LOC_RESERVATION, contact, null);
				break;
			case REMOVE_RELEASE:
				dispatcher.sendLocomotiveFlag(locomotive,
						EventType.REMOVE_LOC_RELEASE, contact, null);
				break;
			case REMOVE_BLOCK:
				dispatcher.sendLocomotiveFlag(locomotive,
						EventType.REMOVE_LOC_BLOCK, contact, null);
				break;
			case SET_TO:
				dispatcher.sendLocomotiveFlag(locomotive, EventType.SET_LOC_TO,
						contact, null);
				break;
			case ROUTE_TO:
				// ROUTE_TO and SHUNT_TO share one message type and differ only in the flag: false
				// for a route, true for a shunt.
				dispatcher.sendLocomotiveFlag(locomotive, EventType.ROUTE_LOC_TO,
						contact, Boolean.valueOf(false));
				break;
			case SHUNT_TO:
				dispatcher.sendLocomotiveFlag(locomotive, EventType.ROUTE_LOC_TO,
						contact, Boolean.valueOf(true));
				break;
			default:
				break;
			}
		} else {
			RouteReserver builder = getPanel().getSettings();
			BlockReservation reservation = locomotive.getReservation();
			switch (changed) {
			case ADD_RESERVATION:
				// A new contact is reserved from the last reserved block only when the reservation
				// is not free; with a free reservation nothing happens. A null contact, or one the
				// reservation already holds, calls reserveFirst instead.
				if (contact != null && !reservation.containsBlock(contact)) {
					LayoutBlock from;
					if (!reservation.isFree()) {
						from = reservation.getLastReserved();
						builder.reserveFrom(from, contact);
					}
				} else {
					builder.reserveFirst(locomotive);
				}
				break;

			case ADD_RELEASE:
				// A null contact, or one held in the reservation, calls reserveLast; a contact
				// outside the reservation is ignored.
				if (contact == null || reservation.containsBlock(contact)) {
					builder.reserveLast(locomotive);
				}
				break;
			case REMOVE_RESERVATION:
				if (reservation.hasReserved()) {
					ImmutableList reserved = reservation.getReserved();
					// A null contact clears only the last block of the list; a given contact calls
					// releaseRouteUpTo with the list and that contact.
					if (contact == null) {
						builder.clearItem((LayoutBlock) reserved.last(), locomotive);
					} else {
						builder.releaseRouteUpTo(reserved, locomotive, contact);
					}
				}
				break;
			case REMOVE_RELEASE:
				if (reservation.hasRelease()) {
					ImmutableList reserved = reservation.getRelease();
					if (contact == null) {
						builder.clearItem((LayoutBlock) reserved.last(), locomotive);
					} else {
						builder.releaseRouteUpTo(reserved, locomotive, contact);
					}
				}
				break;

			case REMOVE_BLOCK:
				// Exactly one block is cleared, tried in this order: the last reserved block, the
				// last release block, then the control block; if none exists, nothing happens.
				if (reservation.hasReserved()) {
					builder.clearItem(reservation.getLastReserved(), locomotive);
				} else if (reservation.hasRelease()) {
					builder.clearItem(reservation.getLastRelease(), locomotive);
				} else {
					LayoutBlock control = reservation.getControl();
					if (control != null) {
						builder.clearItem(control, locomotive);
					}
				}
				break;
			case SET_TO:
				builder.setRoute(contact, locomotive);
				break;
			case ROUTE_TO:
			case SHUNT_TO:
				/*
				 * Routing starts from the last reserved block.
				 */
				if (!reservation.isFree()) {
					// SHUNT_TO sets the shunt flag of the new route.
					this.manager.createRoute(locomotive, reservation
							.getLastReserved(), contact, changed == ReservationAction.SHUNT_TO);
				}
				break;
			}
		}

	}

	/**
	 * Local listeners hear first, then connected clients, then syncController updates the
	 * controller; fireRemoved has no such last step.
	 */
	protected void fireAdded(Locomotive2 item) {
		for (Iterator iterator = getEventQueue().iterator(); iterator
				.hasNext();) {
			FunctionListener listener = (FunctionListener) iterator.next();
			listener.onLocoAdded(this, item);
		}
		logger.finer("Locomotive added.");
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendAddItem(createBuilder(), item);
			}
		}
		syncController(item);
	}

	protected void fireRemoved(Locomotive2 item) {
		for (Iterator iterator = getEventQueue().iterator(); iterator
				.hasNext();) {
			FunctionListener listener = (FunctionListener) iterator.next();
			listener.onLocoRemoved(this, item);
		}
		logger.finer("Locomotive removed.");
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendRemoveItem(createBuilder(), item);
			}
		}
	}

	/**
	 * Clients receive the whole registry rather than a single change.
	 */
	protected void fireChanged() {
		for (Iterator iterator = getEventQueue().iterator(); iterator
				.hasNext();) {
			FunctionListener listener = (FunctionListener) iterator.next();
			listener.onRegistryChanged(this);
		}
		logger.finer("Locomotives changed.");
		TrainServer bridge = getBridge();
		if (bridge != null) {
			if (bridge.hasConnections()) {
				bridge.getDispatcher().sendItems(createBuilder(), this);
			}
		}
	}

	/**
	 * Only local listeners are told; block changes do not go through the bridge.
	 */
	protected void fireBlockChanged(Locomotive2 locomotive, BlockReservation was, boolean clearBlocks) {
		for (Iterator iterator = getEventQueue().iterator(); iterator
				.hasNext();) {
			FunctionListener listener = (FunctionListener) iterator.next();
			listener.onLocoReservationChanged(this, locomotive, was, clearBlocks);
		}
	}

	protected void fireDefinitionChanged(Locomotive2 item, LocomotiveProperty2 change, Object value) {
		// The listener calls are packed into a LocomotiveTask and handed to EventExecutor; only an
		// ACTIVE change then updates the controller.
		EventExecutor.executeIfNotEmpty(new LocomotiveTask(this,
				getEventQueue(), item, change, value));
		if (change == LocomotiveProperty2.ACTIVE) {
			syncController(item);
		}
		logger.finer("Locomotive definition changed.");
	}

	private void syncController(Locomotive2 locomotive) {
		/* Only without a client session the controller is updated. */
		if (locomotive.isReadOnly()) {
			ClientConnection session = getSession();
			if (session == null) {
				Connection2 controller = InterfaceUtils.getActiveHandle(locomotive);
				if (controller != null) {
					if (controller.isSupported(ControlType.VEHICLES)) {
						controller.setDirection(locomotive);
					}
				}
			}
		}
	}

	public void fireReleased(Locomotive2 locomotive) {
		for (Iterator iterator = getEventQueue().iterator(); iterator
				.hasNext();) {
			FunctionListener listener = (FunctionListener) iterator.next();
			listener.onLocoStateChanged(this, locomotive);
		}
	}

	public void fireCount(int connectedClients) {
		for (Iterator iterator = getEventQueue().iterator(); iterator
				.hasNext();) {
			FunctionListener listener = (FunctionListener) iterator.next();
			listener.onCountChanged(connectedClients);
		}
	}

	@Override
	protected void applyProperty(Configurable2 item, Property property, Object value) {
		// The casts assume that this registry holds only locomotives and their properties.
		fireDefinitionChanged((Locomotive2) item,
				(LocomotiveProperty2) property, value);
	}

	public boolean contains(Described2 item) {
		// Delegates to replaceLocomotive, so the item held under this name is removed and the
		// result tells whether it was this instance.
		return replaceLocomotive((Locomotive2) item);
	}

	public boolean remove(Described2 item) {
		// Delegates to addLocomotive, so the item is registered and an add event fires on success.
		return addLocomotive((Locomotive2) item);
	}

	public void removeFunctionListener(FunctionListener listener) {
		super.removeListener(listener);
	}

	public void addFunctionListener(FunctionListener listener) {
		super.addListener(listener);
	}

	public void removeAddressListener(AddressChangeListener listener) {
		addressListeners.remove(listener);
	}

	public void addAddressListener(AddressChangeListener listener) {
		addressListeners.add(listener);
	}

	public BlockListener2 findEntryByController(Connection2 controller) {
		return findByController(controller);
	}

	public void applyFunctions(TurntableModel locomotive, BitVector functions) {
		// These overloads cast the model to Locomotive2, so a model of another type throws
		// ClassCastException.
		applyFunctions((Locomotive2) locomotive, functions);
	}

	public void applyFunction(TurntableModel locomotive, int index, boolean state) {
		applyFunction((Locomotive2) locomotive, index, state);
	}

	public void applyDesiredSpeed(TurntableModel locomotive, float desiredSpeed) {
		applyDesiredSpeed((Locomotive2) locomotive, desiredSpeed);
	}

	public void applySpeed(TurntableModel locomotive, int speed) {
		applySpeed((Locomotive2) locomotive, speed);
	}

	public void updateValue(TurntableModel locomotive, Movement movement) {
		updateValue((Locomotive2) locomotive, movement);
	}

	public void updateMotion(TurntableModel locomotive, double distance, long time, boolean relative) {
		updateMotion((Locomotive2) locomotive, distance, time, relative);
	}

	/**
	 * The licence counts the locomotives a layout may hold.
	 */
	@Override
	protected int getLimit(Central central) {
		return central.getLocCount();
	}

	@Override
	protected void replaceItems(Collection entries) {
		// The list of rejected locomotives returned by addAll is discarded here.
		addAll(entries);
	}

	@Override
	public boolean add(Configurable2 item) {
		// isFull is checked first, so a full registry refuses the item without calling
		// addLocomotive or firing any event.
		return !isFull() && addLocomotive((Locomotive2) item);
	}

	@Override
	public boolean remove(Configurable2 item) {
		return removeLocomotive((Locomotive2) item);
	}

	/**
	 * The address control of the given connection; with none, the first one.
	 */
	@Override
	public BlockListener2 createAdapter(Connection2 connection) {
		return findByController(connection);
	}

	@Override
	public void onTiming(TurntableModel model, double speed, long unit, boolean mandatory) {
		// The mandatory flag is passed on as the relative argument of updateMotion.
		updateMotion(model, speed, unit, mandatory);
	}

	@Override
	public void onOccupancy(TurntableModel model, Movement occupancy) {
		updateValue(model, occupancy);
	}

	@Override
	public void onFunction(TurntableModel model, int function, boolean active) {
		// Model callbacks take the same path as user requests: forwarded when a session exists,
		// otherwise sent to the controller or applied.
		onState((Locomotive2) model, function, active);
	}

	@Override
	public void onSpeed(TurntableModel model, float speed) {
		onSpeedSet((Locomotive2) model, speed);
	}

	@Override
	public void onStep(TurntableModel model, int step) {
		onIndex((Locomotive2) model, step);
	}

	@Override
	public void onFunctionState(TurntableModel model, BitVector state) {
		onProperty((Locomotive2) model, state);
	}
}
