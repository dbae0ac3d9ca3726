/*
 * Keeps the registry of trains and serves as the listener that turns each train's events into
 * actions. Most onTrain callbacks first ask getTrainSettings for a ClientHandler. When one exists,
 * the request is sent by train name through its dispatcher and nothing is done locally. Otherwise
 * the change is applied here, either to the train and its locomotives or through the RouteBuilder
 * this registry owns and listens to. Most set methods update the train, notify AxleListener
 * instances when the train reports a change, and echo the value to any InfoServer with
 * connections. addTrain, removeTrain, filter and getTrain change the contents under the registry's
 * monitor and fire events only after releasing it, and a separate map holds an optional TrainState
 * per train.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.AxleListener;
import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainUpdate;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.path.ReservationManager;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public abstract class TrainRegistry extends NamedItemRegistry implements TrainListener, RouteControlListener {
	private static final Logger logger = Logger.getLogger(TrainRegistry.class.getName());
	/**
	 * Created in the constructor with this registry registered as its listener, and disposed in
	 * stop.
	 */
	private final RouteBuilder builder;
	/**
	 * Raw map from Train2 to TrainState. A ConcurrentHashMap rejects null keys and values, so
	 * setState removes the entry instead of storing a null state, and a train with no entry reads
	 * as null.
	 */
	private final Map states = new ConcurrentHashMap();

	/** Most cars the licence allows; 0 means no limit. */
	private int carLimit = 0;

	public TrainRegistry(final ContextProvider info) {
		super(info);
		this.builder = new RouteBuilder(info.getTrackInfo());
		this.builder.addListener(this);
	}

	/**
	 * Undoes the constructor's setup in reverse order: it unregisters from the builder, disposes
	 * the builder, then stops the base class.
	 */
	@Override
	public final void stop() {
		this.builder.removeListener(this);
		this.builder.dispose();
		super.stop();
	}
	
	/**
	 * The flag goes to the builder as its licensed state, and the registry keeps no copy of it.
	 */
	@Override
	public final void setPaused(final boolean active) {
		this.builder.setLicensed(active);
	}

	// Trains

	@Override
	public final void onTrainsCollided(final Train2 train1, final Train2 train2) {
		// Both trains go to the builder in the order the event gave them.
		this.builder.moveRoute(train1, train2);
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.TRAIN;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.TRAIN;
	}

	/**
	 * The limit is only stored here. Synchronizing with getCarLimit lets a reader on another
	 * thread see the latest value.
	 */
	@Override
	public final synchronized void setCarLimit(final int limit) {
		this.carLimit = limit;
	}

	public final synchronized int getCarLimit() {
		return carLimit;
	}

	@Override
	public final void clear() {
		// The current contents are taken out and handed to addAll. Listeners and connected info
		// servers then get one trains-changed event, and only after that does the builder stop all
		// routes.
		this.addAll(super.takeAll());
		this.fireTrainsChanged();
		this.builder.stopAll();
	}

	/**
	 * Returns false when insertItem refuses the train, and in that case fires no event and sets no
	 * behaviour. setBehaviour runs inside the same lock as the insert. The added event is fired
	 * after the lock is released, so listeners run without holding the registry's monitor.
	 */
	public final boolean addTrain(final Train2 train) {
		final boolean result;
		synchronized(this) {
			result = super.insertItem(train);
			if (result) {
				train.setBehaviour(this);
			}
		}
		if (result) {
			this.fireTrainAdded(train);
		}
		return result;
	}

	/**
	 * Removal goes by name, so whichever train carries that name is taken out, disposed, announced
	 * and has its route released. The result is true only when that was the very instance passed
	 * in. A different train with the same name is still removed but yields false, and an unknown
	 * name yields false with no effect.
	 */
	public final boolean removeTrain(final Train2 train) {
		final Train2 t;
		synchronized(this) {
			t = (Train2)super.removeByName(train.getName());
		}
		if (t != null) {
			t.dispose();
			this.fireTrainRemoved(t);
			this.builder.releaseRoute(t);
		}
		return t == train;
	}

	@Override
	public final ImmutableList filter(final Collection trains) {
		// Replaces the contents with the given trains. Each one is inserted and gets this registry
		// as its behaviour, or goes to the rejected list when insertItem refuses it. After the
		// lock, the rejected trains and the list excludeContained builds from the previous
		// contents are added. One trains-changed event follows, and the builder releases the route
		// of each train in that second list. The rejected trains are returned.
		final ObjectList rejected = ObjectList.create();
		final ImmutableList added;
		synchronized(this) {
			final ImmutableList old = super.takeAll();
			trains.forEach((Consumer<Train2>)t -> {
				if (super.insertItem(t)) {
					t.setBehaviour(this);
				} else {
					rejected.add(t);
				}
			});
			added = super.excludeContained(old);
		}
		super.addAll(rejected);
		super.addAll(added);
		this.fireTrainsChanged();
		added.forEach((Consumer<Train2>) this.builder::releaseRoute);
		return rejected.toList();
	}

	/**
	 * A sort produces one trains-changed event, the same event used for bulk changes.
	 */
	@Override
	public final void sort(final Comparator comparator) {
		super.sortItems(comparator);
		this.fireTrainsChanged();
	}

	/**
	 * Lets outside code trigger the same trains-changed event and info-server broadcast that bulk
	 * changes produce.
	 */
	public final void notifyChanged() {
		this.fireTrainsChanged();
	}

	@Override
	public final String getTrainName(final String base) {
		// Any existing "~" suffix is dropped before a unique name is made
		final int p = base.lastIndexOf("~");
		// For base "Red~2", p is 3 and uniqueName gets "Red". For "Red", p is -1 and uniqueName
		// gets "Red" unchanged, so both ask for a fresh name from the same stem.
		return p < 0 ? super.uniqueName(base, "~") : super.uniqueName(base.substring(0, p), "~");
	}

	/**
	 * The train comes from the subclass's createTrain, using the location's name, description and
	 * enabled flag. It is created and inserted under the lock, and the added event is fired after
	 * the lock is released.
	 */
	@Override
	public Train2 getTrain(final Location location) {
		final Train2 result;
		synchronized(this) {
			result = this.createTrain(this.getTrainName(location.getName()), location.getDescription(), location.isEnabled());
			if (super.insertItem(result)) {
				result.setBehaviour(this);
			}
		}
		this.fireTrainAdded(result);
		return result;
	}

	/**
	 * With a client handler, only the speed step is sent. Locally, setLength first reports the
	 * step to listeners and info servers. Then each present locomotive of the consist other than
	 * the front one gets the step with Float.NEGATIVE_INFINITY as setoff.
	 */
	@Override
	public final void onTrainMoved(final Train2 train, final float step, final float setoff) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamedFloat(this.getItemType(), train.getName(), ChangeKind.SET_DESIRED_SPEED, step);
		} else {
			TrainRegistry.this.setLength(train, step);
			final Consist consist = train.getTimetable();
			final DecoderLocomotive leader = consist.findFrontLocomotive();
			// With no front locomotive, no locomotive speed is set at all; only the report from
			// setLength has happened.
			if (leader != null) {
				consist.getLocomotives().forEach((Consumer<LocomotiveItem>) l -> {
					final DecoderLocomotive current;
					// Disabled locomotives are skipped, and applySpeed also skips locomotives that
					// are not active.
					if ((current = l.getLocomotive()) != leader && l.isPresent()) {
						TrainRegistry.applySpeed(current, step, Float.NEGATIVE_INFINITY);
					}
				});
				// The front locomotive is the only one given the real setoff, and it is set after
				// all the others.
				TrainRegistry.applySpeed(leader, step, setoff);
			}
		}
	}

	/**
	 * Locally, a stop only clears the train's cab state.
	 */
	@Override
	public final void onTrainStopped(final Train2 train) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamed(this.getItemType(), train.getName(), ChangeKind.SET_BLOCK_DIRECTION);
		} else {
			train.clearCabState();
		}
	}

	/**
	 * Locally, setDirection reports the direction first, and only then is each vehicle's
	 * locomotive turned through applyDirection.
	 */
	@Override
	public final void onTrainAssigned(final Train2 train, final Direction2 direction) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamedDirection(this.getItemType(), train.getName(), ChangeKind.SET_DIRECTION, direction);
		} else {
			TrainRegistry.this.setDirection(train, direction);
			train.getTimetable().forEachVehicle((Consumer<DirectedTrackItem>)t -> TrainRegistry.applyDirection(t, direction));
		}
	}

	/**
	 * Inactive locomotives keep their speed. The setoff is passed through unchanged, so non-front
	 * locomotives receive Float.NEGATIVE_INFINITY from onTrainMoved.
	 */
	private static void applySpeed(final DecoderLocomotive l, final float step, final float setoff) {
		if (l.isActive()) {
			l.setSpeedRange(step, setoff);
		}
	}

	/**
	 * Disabled locomotives are left alone. An enabled one is given what t.withDirection returns
	 * for the train direction, not the train direction itself.
	 */
	private static void applyDirection(final DirectedTrackItem t, final Direction2 direction) {
		final Locomotive l;
		if ((l = t.getElement()).isEnabled()) {
			l.setDirection(t.withDirection(direction));
		}
	}

	/**
	 * Locally, this goes straight to setController.
	 */
	@Override
	public final void onTrainEntered(final Train2 train, final ControlType2 controller) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamedValue(this.getItemType(), train.getName(), ChangeKind.SET_CONTROL, controller);
		} else {
			TrainRegistry.this.setController(train, controller);
		}
	}

	/**
	 * Unlike most callbacks, this one never forwards through a client handler; it always applies
	 * setCustomOption here.
	 */
	@Override
	public final void onTrainSignalPassed(final Train2 train, final RouteState trackState) {
		TrainRegistry.this.setCustomOption(train, trackState);
	}

	/**
	 * Like onTrainSignalPassed, this always applies locally, here through setFeedbackOffset.
	 */
	@Override
	public final void onTrainRouteChanged(final Train2 train, final StatusMessage block) {
		TrainRegistry.this.setFeedbackOffset(train, block);
	}

	/**
	 * Locally, the new reservation is applied through setRoute.
	 */
	@Override
	public final void onTrainLengthChanged(final Train2 train, final LayoutBlockReservation reservation) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendTrainType(train, ChangeKind.SET_BLOCKS, reservation);
		} else {
			TrainRegistry.this.setRoute(train, reservation);
		}
	}

	/**
	 * Locally, the builder starts a route from the head of the train's cab state.
	 */
	@Override
	public final void onTrainLeft(final Train2 train, final ControlType2 controller) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamedValue(this.getItemType(), train.getName(), ChangeKind.START, controller);
		} else {
			this.builder.startRoute(train, train.getCabState().getHead(), controller);
		}
	}

	@Override
	public final void onTrainReversed(final Train2 train) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamed(this.getItemType(), train.getName(), ChangeKind.FINISH);
		} else {
			this.builder.endRoute(train);
		}
	}

	@Override
	public final void onTrainDerailed(final Train2 train) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendNamed(this.getItemType(), train.getName(), ChangeKind.STOP);
		} else {
			this.builder.suspendRoute(train);
		}
	}

	/**
	 * With a client handler, each BlockChangeType is sent as the ChangeKind of the same name, and
	 * a type not listed in the switch sends nothing. Locally, the event goes to the
	 * ReservationManager from getSessionBus and is dropped when that returns null.
	 */
	@Override
	public final void onTrainPlatformReached(final Train2 train, final BlockChangeType type, final Block2 block, final TrackSide side) {
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			final ClientNotifier notifier = handler.getDispatcher();
			switch (type) {
			case ADD_RESERVATION:
				notifier.sendTrainBlockSignal(train, ChangeKind.ADD_RESERVATION, block, side);
				break;
			case ADD_RELEASE:
				notifier.sendTrainBlockSignal(train, ChangeKind.ADD_RELEASE, block, side);
				break;
			case REMOVE_RESERVATION:
				notifier.sendTrainBlockSignal(train, ChangeKind.REMOVE_RESERVATION, block, side);
				break;
			case REMOVE_RELEASE:
				notifier.sendTrainBlockSignal(train, ChangeKind.REMOVE_RELEASE, block, side);
				break;
			case REMOVE_BLOCK:
				notifier.sendTrainBlockSignal(train, ChangeKind.REMOVE_BLOCK, block, side);
				break;
			case SET_TO:
				notifier.sendTrainBlockSignal(train, ChangeKind.SET_TO, block, side);
				break;
			}
		} else {
			final ReservationManager manager;
			if ((manager = super.getSessionBus()) != null) {
				manager.handleRouteEvent(train, type, block, side);
			}
		}
	}

	/**
	 * A train whose reservation isNone is refused before anything else. With a client handler, the
	 * request is sent and true is returned at once, without the route's outcome. Locally, the
	 * start facing is built from the reservation's control block with
	 * occupationState.isOccupiedOrNormal as its flag, and buildRoute decides the result.
	 */
	@Override
	public final boolean canTrainProceed(final Train2 train, final BlockFacing facing, final WaitPosition wait, final ControlType2 controller, final RouteMode routeMode, final BlockState2 occupationState) {
		final LayoutBlockReservation reservation;
		if ((reservation = train.getBlockReservation()).isNone()) {
			return false;
		}
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			// The side is mapped by enum name. TrackSide.valueOf throws IllegalArgumentException
			// if no TrackSide constant has the side's name.
			handler.getDispatcher().sendRouteTo(train, facing.getBlock(), TrackSide.valueOf(facing.getSide().name()), wait, controller, routeMode, occupationState);
			return true;
		} else {
			final BlockFacing rf = BlockFacing.forBlock(reservation.getControl(), occupationState.isOccupiedOrNormal());
			return this.builder.buildRoute(train, rf, facing, wait, controller, routeMode, occupationState);
		}
	}

	/**
	 * Has the same shape as canTrainProceed but targets a station. The client request uses fixed
	 * defaults: no side, default wait position, dependent mode and no block state. The local start
	 * facing is always built with false.
	 */
	@Override
	public final boolean canTrainOccupy(final Train2 train, final StationData station, final ControlType2 controller) {
		final LayoutBlockReservation reservation;
		if ((reservation = train.getBlockReservation()).isNone()) {
			return false;
		}
		
		final ClientHandler handler;
		if ((handler = super.getTrainSettings()) != null) {
			handler.getDispatcher().sendRouteTo(train, station, TrackSide.NONE, WaitPosition.DEFAULT, controller, RouteMode.DEPENDENT, BlockState2.NONE);
			return true;
		} else {
			final BlockFacing rf = BlockFacing.forBlock(reservation.getControl(), false);
			return this.builder.buildStationRoute(train, rf, station, controller);
		}
	}

	/**
	 * Listeners get the step event only when isSpeedAbove returns true, but connected info servers
	 * receive the value on every call.
	 */
	@Override
	public final void setSpeed(final Train2 train, final float speed) {
		if (train.isSpeedAbove(speed)) {
			this.fireStepChanged(train);
		}
		final InfoServer server;
		if ((server = super.getCarSettings()) != null) {
			if (server.hasConnections()) {
				server.getDispatcher().sendNamedFloat(this.getItemType(), train.getName(), ChangeKind.STEP_CHANGED, speed);
			}
		}
	}

	/**
	 * Listeners get the speed event only when isSpeedBelow returns true, while the desired-speed
	 * broadcast goes out on every call.
	 */
	@Override
	public final void setLength(final Train2 train, final float speed) {
		if (train.isSpeedBelow(speed)) {
			this.fireSpeedChanged(train);
		}
		final InfoServer server;
		if ((server = super.getCarSettings()) != null) {
			if (server.hasConnections()) {
				server.getDispatcher().sendNamedFloat(this.getItemType(), train.getName(), ChangeKind.DESIRED_SPEED_CHANGED, speed);
			}
		}
	}

	/**
	 * The reservation is read before isAt runs and is passed to listeners with
	 * direction.isMoving() as the lengthChanged flag. The broadcast is sent whether or not the
	 * event fired.
	 */
	@Override
	public final void setDirection(final Train2 train, final Direction2 direction) {
		final LayoutBlockReservation reservation = train.getBlockReservation();
		if (train.isAt(direction)) {
			this.fireBlocksChanged(train, reservation, direction.isMoving());
		}
		final InfoServer server;
		if ((server = super.getCarSettings()) != null) {
			if (server.hasConnections()) {
				server.getDispatcher().sendNamedDirection(this.getItemType(), train.getName(), ChangeKind.DIRECTION_CHANGED, direction);
			}
		}
	}

	/**
	 * No listener event is fired here, only the broadcast to connected info servers.
	 */
	@Override
	public final void setController(final Train2 train, final ControlType2 controller) {
		train.hasBlock(controller);
		final InfoServer server;
		if ((server = super.getCarSettings()) != null) {
			if (server.hasConnections()) {
				server.getDispatcher().sendNamedValue(this.getItemType(), train.getName(), ChangeKind.CONTROL_CHANGED, controller);
			}
		}
	}

	/**
	 * The result of setRouteState decides whether the event fires, while the broadcast is sent
	 * either way.
	 */
	@Override
	public final void setCustomOption(final Train2 train, final RouteState trackState) {
		if (train.setRouteState(trackState)) {
			this.fireRouteStateChanged(train);
		}
		final InfoServer server;
		if ((server = super.getCarSettings()) != null) {
			if (server.hasConnections()) {
				server.getDispatcher().sendNamedValue(this.getItemType(), train.getName(), ChangeKind.ROUTE_STATE_CHANGED, trackState);
			}
		}
	}

	/**
	 * The signal is always updated, and no listener event follows; only connected info servers
	 * hear of it.
	 */
	@Override
	public final void setFeedbackOffset(final Train2 train, final StatusMessage block) {
		train.updateSignal(block);
		final InfoServer server;
		if ((server = super.getCarSettings()) != null) {
			if (server.hasConnections()) {
				server.getDispatcher().sendRouteInfo(this.getItemType(), train.getName(), block);
			}
		}
	}

	/**
	 * Unlike the other setters, nothing is broadcast when reservesBlocks reports no change.
	 * previous is read before the call, so listeners receive the reservation as it was, while the
	 * broadcast carries the new one.
	 */
	@Override
	public final void setRoute(final Train2 train, final LayoutBlockReservation reservation) {
		final LayoutBlockReservation previous = train.getBlockReservation();
		if (train.reservesBlocks(reservation)) {
			this.fireBlocksChanged(train, previous, false);
			final InfoServer server;
			if ((server = super.getCarSettings()) != null) {
				if (server.hasConnections()) {
					server.getDispatcher().sendTrainType(train, ChangeKind.BLOCKS_CHANGED, reservation);
				}
			}
		}
	}

	/**
	 * Returns what removeUpdate returned. Only on true do listeners get the earlier reservation
	 * and info servers the current one, read after the update.
	 */
	@Override
	public final boolean canTrainEnter(final Train2 train, final TrainUpdate event) {
		final LayoutBlockReservation previous = train.getBlockReservation();
		if (train.removeUpdate(event)) {
			this.fireBlocksChanged(train, previous, false);
			final InfoServer server;
			if ((server = super.getCarSettings()) != null) {
				if (server.hasConnections()) {
					server.getDispatcher().sendTrainType(train, ChangeKind.BLOCKS_CHANGED, train.getBlockReservation());
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The casts throw ClassCastException unless unit is a Train2 and type is a TrainProperty2.
	 */
	@Override
	protected void setAttribute(final Configurable unit, final StateFlags type, final Object value) {
		this.fireDefinitionChanged((Train2)unit, (TrainProperty2)type, value);
	}

	/**
	 * When sendRemoval returns true, the || stops there and removeTrain is not called.
	 */
	@Override
	public boolean remove(final ResourceItem train) {
		return sendRemoval((Configurable)train) || this.removeTrain((Train2)train);
	}

	@Override
	public boolean add(final ResourceItem t) {
		// On a client the new train goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable)t) : this.addTrain((Train2)t);
	}

	/**
	 * A train the server sends to a client is added as addTrain adds it, so its speed goes to the server.
	 */
	@Override
	public void insert(final ResourceItem t) {
		this.addTrain((Train2)t);
	}

	/**
	 * The route-control callbacks reuse the setters, and the cast throws unless the controller is
	 * a Train2.
	 */
	@Override
	public void onSwitchState(final RouteController train, final StatusMessage block) {
		this.setFeedbackOffset((Train2)train, block);
	}

	@Override
	public void onSwitchChange(final RouteController train, final RouteState trackState) {
		this.setCustomOption((Train2)train, trackState);
	}

	/**
	 * Called from setLength when isSpeedBelow reports a change.
	 */
	protected final void fireSpeedChanged(final Train2 train) {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxleReset(this, train));
	}

	/**
	 * Called from setSpeed when isSpeedAbove reports a change.
	 */
	protected final void fireStepChanged(final Train2 train) {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxleDone(this, train));
	}

	protected final void fireRouteStateChanged(final Train2 train) {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxleEnd(this, train));
	}

	/**
	 * lengthChanged is false from setRoute and canTrainEnter, and it is direction.isMoving() from
	 * setDirection.
	 */
	protected final void fireBlocksChanged(final Train2 train, final LayoutBlockReservation path, final boolean lengthChanged) {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxleFlag(this, train, path, lengthChanged));
	}

	/**
	 * Listeners are called before the info-server broadcast, and the log entry is at FINER level.
	 */
	protected final void fireTrainAdded(final Train2 train) {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxleOpen(this, train));
		TrainRegistry.logger.finer("Train added.");
		final InfoServer infoServer;
		if ((infoServer = super.getCarSettings()) != null) {
			if (infoServer.hasConnections()) {
				infoServer.getDispatcher().sendObjectAdd(this.getItemType(), train);
			}
		}
	}

	protected final void fireTrainRemoved(final Train2 train) {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxleAttach(this, train));
		TrainRegistry.logger.finer("Train removed.");
		final InfoServer infoServer;
		if ((infoServer = super.getCarSettings()) != null) {
			if (infoServer.hasConnections()) {
				infoServer.getDispatcher().sendObjectRemove(this.getItemType(), train);
			}
		}
	}

	/**
	 * The broadcast sends the whole registry as a selection rather than single trains.
	 */
	protected final void fireTrainsChanged() {
		super.forEachListener((Consumer<AxleListener>)d -> d.onAxle(this));
		TrainRegistry.logger.finer("Trains changed.");
		final InfoServer infoServer;
		if ((infoServer = super.getCarSettings()) != null) {
			if (infoServer.hasConnections()) {
				infoServer.getDispatcher().sendSelection(this.getItemType(), this);
			}
		}
	}

	/**
	 * Unlike the other fire methods that carry train data, this one sends nothing to info servers.
	 */
	protected final void fireDefinitionChanged(final Train2 train, final TrainProperty2 type, final Object value) {
		// Only this event uses forEachListenerAsync rather than forEachListener.
		super.forEachListenerAsync((Consumer<AxleListener>)d -> d.onAxleDetail(this, train, type, value));
		TrainRegistry.logger.finer("Train definition changed.");
	}

	// Object

	@Override
	public final String toString() {
		return "Trains";
	}

	/**
	 * True when at least one train has a TrainState stored.
	 */
	public boolean hasStates() {
		return !states.isEmpty();
	}

	/**
	 * Returns null when no state is stored, and a null train makes ConcurrentHashMap.get throw
	 * NullPointerException.
	 */
	public TrainState stateFor(final Train2 train) {
		return (TrainState) states.get(train);
	}

	/**
	 * A non-null state replaces any earlier one for the same train.
	 */
	public void setState(final Train2 train, final TrainState state) {
		if (state == null) {
			states.remove(train);
		}
		else {
			states.put(train, state);
		}
	}
}
