package nl.gallafen.train.model;

import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.CheckSink;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.TrainListener;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

/**
 * Train model combining checks, configuration, mass and route control; the names of the accessors
 * are taken as they stand.
 */
public interface Train2 extends CheckHolder, Configurable, MassSource, RouteController, Location, ElementProperties {
	/** Flags for {@link TrainEvent}. */
	public static final FlagSet TRAIN_TYPE = FlagSet.noneOf(TrainEvent.class);

	/** The length of a new train: 0, as long as it is not known. */
	public static final float DEFAULT_LENGTH = 0.0F;

	/** The event flags of a new train: those of {@link #TRAIN_TYPE}. */
	public static final FlagSet DEFAULT_EVENT = TRAIN_TYPE;

	void setBehaviour(TrainListener listener);

	@Override
	ResourceSet getResources();

	Scale getLimits();

	TrainType2 getRoute();

	void setRoute(TrainType2 route);

	TrainMode getMode();

	void setMode(TrainMode mode);

	TrainLock getLockState();

	void setLockState(TrainLock lockState);

	Gauge getMotion();

	void setMotion(Gauge type);

	VehicleSide getReservation();

	void setReservation(VehicleSide reservation);

	float getSpeed();

	void setSpeed(float speed);

	SpeedLimit getSpeedLimit();

	void setSpeedLimit(SpeedLimit speedLimit);

	/**
	 * @return the composition of the train, which is kept as its timetable
	 */
	default Consist getConsist() {
		return getTimetable();
	}

	default void setConsist(Consist consist) {
		setTimetable(consist);
	}

	BlockAccess getDriver();

	/**
	 * Sets the driver connection of the train.
	 * 
	 * @param connection The new driver connection
	 */
	void setDriver(BlockAccess connection);

	BlockAccess getPendingDriver();

	FeedbackOffsets getOrders();

	void setOrders(FeedbackOffsets orders);

	Consist getTimetable();

	void setTimetable(Consist timetable);

	FunctionList getHistory();

	void setHistory(FunctionList history);

	RouteSelection getCabState();

	void setCabState(RouteSelection cabState);

	/**
	 * @return whether the train is active, so that actions may run it
	 */
	boolean isActive();

	/**
	 * @return whether the train is driving: active, so that its route controller acts on its
	 *         events
	 */
	default boolean isDriving() {
		return isActive();
	}

	/**
	 * @return whether the train is running, as {@link #isDriving()}
	 */
	default boolean isRunning() {
		return isDriving();
	}

	/** @return the state of the route the train runs, as {@link #getTrackState()} */
	default RouteState getRouteState() {
		return getTrackState();
	}

	/** @return the type of the train, as {@link #getRoute()} */
	default TrainType2 getType() {
		return getRoute();
	}

	/** Sets the type of the train, as {@link #setRoute(TrainType2)}. */
	default void setType(TrainType2 type) {
		setRoute(type);
	}

	/** @return the gauge of the train, as {@link #getMotion()} */
	default Gauge getGauge() {
		return getMotion();
	}

	/** Sets the gauge of the train, as {@link #setMotion(Gauge)}. */
	default void setGauge(Gauge gauge) {
		setMotion(gauge);
	}

	/** @return the functions of the train, as {@link #getHistory()} */
	default FunctionList getFunctions() {
		return getHistory();
	}

	/** Sets the functions of the train, as {@link #setHistory(FunctionList)}. */
	default void setFunctions(FunctionList functions) {
		setHistory(functions);
	}

	/** @return the length of the train, which is kept as its speed */
	default float getLength() {
		return getSpeed();
	}

	/** Sets the length of the train, as {@link #setSpeed(float)}. */
	default void setLength(float length) {
		setSpeed(length);
	}

	/** @return the events the train reacts to, kept as its checks */
	default FlagSet getEvent() {
		return getChecks();
	}

	/** Sets the events the train reacts to, as {@link #setChecks(FlagSet)}. */
	default void setEvent(FlagSet events) {
		setChecks(events);
	}

	/** @return the routes of the train, as {@link #getCabState()} */
	default RouteSelection getRoutes() {
		return getCabState();
	}

	/** Sets the routes of the train, as {@link #setCabState(RouteSelection)}. */
	default void setRoutes(RouteSelection routes) {
		setCabState(routes);
	}

	/** @return the blocks the train may or may not use, as {@link #getDriver()} */
	default BlockAccess getPermissions() {
		return getDriver();
	}

	/** Sets the blocks the train may or may not use, as {@link #setDriver(BlockAccess)}. */
	default void setPermissions(BlockAccess permissions) {
		setDriver(permissions);
	}

	/** Sets the details of the train, which are kept as its description. */
	default void setDetails(String details) {
		setDescription(details);
	}

	/** @return the route selection of the train, as {@link #getCabState()} */
	default RouteSelection getRouteSelection() {
		return getCabState();
	}

	/** Sets the route selection of the train, as {@link #setCabState(RouteSelection)}. */
	default void setRouteSelection(RouteSelection selection) {
		setCabState(selection);
	}

	/** @return the direction of the train, as {@link #getTrainLocation()} */
	default Direction2 getDirection() {
		return getTrainLocation();
	}

	/** Stops the train, as {@link #stop()}. */
	default void halt() {
		stop();
	}

	/** Turns the direction of the train around, as {@link #toggleDirection()}. */
	default void reverse() {
		toggleDirection();
	}

	/** @return the control type of the train, as {@link #getControlType()} */
	default ControlType2 getControlMode() {
		return getControlType();
	}

	/**
	 * @return whether the train is listed in the main window's vehicle table: it is active
	 */
	default boolean isLocked() {
		return isActive();
	}

	/**
	 * @return whether the train may be driven from the control menus: it is active
	 */
	default boolean isControllable() {
		return isActive();
	}

	ObjectType getKind();

	void setActive(boolean active);

	/**
	 * @return whether the train may be given the active state: deactivating always, activating
	 *         only with vehicles
	 */
	boolean isActivationAllowed(boolean active);

	@Override
	default boolean canSetActive(boolean active) {
		return isActivationAllowed(active);
	}

	public void stop();

	public void resetState();

	public void applyBlockChange(BlockChangeType type, Block2 block, Direction returnSide);

	void applyRouting(BlockFacing port, WaitPosition entry, ControlType2 exit, RouteMode direction, BlockState2 waitFor);

	public void applyEvent(StationData data, ControlType2 noblk);

	public void start();

	public void emergencyStop();

	public float getAcceleration();

	public float getTargetSpeed();

	public void setAcceleration(float accel);

	public void setSpeedRange(float min, float limit);

	public Direction2 getTrainLocation();

	public void setTrainLocation(Direction2 dir);

	public LayoutBlockReservation getBlockReservation();

	public void setBlockReservation(LayoutBlockReservation res);

	/**
	 * Adds a train update.
	 * 
	 * @param update The update to apply
	 * @return Whether the update was added
	 */
	public boolean addUpdate(TrainUpdate update);

	public boolean isSpeedAbove(float p);

	public boolean isSpeedBelow(float p);

	public boolean isAt(Direction2 dir);

	public void clearCabState();

	public boolean hasBlock(ControlType2 control);

	public boolean reservesBlocks(LayoutBlockReservation reservation);

	/**
	 * Removes a train update.
	 * 
	 * @param update The update to remove
	 * @return The result of the removal
	 */
	public boolean removeUpdate(TrainUpdate update);

	/**
	 * Gives the sink that collects the train's check records.
	 */
	public CheckSink getTrainRecord();

	/**
	 * Tells the train's listeners of a notice.
	 * 
	 */
	public void postNotice(StopReason notice);

	public void toggleDirection();

	public void requestDirectionUpdate();

	public ControlType2 getControlType();

	/**
	 * Stores the state of the route the train runs.
	 * 
	 * @param state The route state
	 * @return Whether the state changed
	 */
	public boolean setRouteState(RouteState state);
}
