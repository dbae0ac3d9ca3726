/*
 * Holds a track block's configuration as keyed properties and its live state: the train endpoints
 * in it, its train bag, feedback direction, power and release flags, and an aspect for each of two
 * sides. Setters for live state hand the change to the containing JunctionController when one is
 * set; without a container they call the contains and apply methods that store it directly. Each
 * write compares and swaps under a lock or atomically, then, only on a real change and after the
 * lock is released, runs a subclass hook and notifies listeners, mostly passing the previous
 * value.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.InterlockCheck;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.FlagSet;

/**
 * Subclasses can react to endpoint and train bag changes by overriding onStateChanged and
 * onTrainBagChanged, which see both the old and new values.
 */
public abstract class TrackElement extends Device implements Block2 {

	/** Guards the train bag */
	private final ReentrantReadWriteLock typeLock;

	/** Guards the endpoint state */
	private final ReentrantReadWriteLock stateLock;

	/**
	 * Only read and replaced under typeLock, and always replaced as a whole value, never changed
	 * in place by this class.
	 */
	private ActiveTrainSet layout;

	/** The endpoint state of this block */
	private TrainEndpointSet state;

	/** The aspect returned by getAspect */
	private final AtomicReference forwardState;

	/** The aspect returned by getDisplayAspect */
	private final AtomicReference backwardState;

	/** The feedback direction */
	private final AtomicReference status;

	/** The power state */
	private final AtomicBoolean powered;

	/** The released state */
	private final AtomicBoolean released;

	/** The number of trains the block can hold. */
	private volatile int capacity;


	/** The options a new block starts with: none */
	private static final FlagSet DEFAULT_OPTIONS = FlagSet.noneOf(BlockOption.class);

	/** The length and slope of a new block */
	private static final float DEFAULT_MEASURE = 0f;

	/** No shunt distance: NaN, as the shunt panel and the reservation manager read it */
	private static final float DEFAULT_DISTANCE = Float.NaN;

	public TrackElement(final String address, final String name) {
		super(address, name, ElementProperty.KEY_PROPERTIES);
		// The side info defaults matter: getPrevPosition, getNextPosition, getNextBlock and
		// getPrevBlock dereference the stored side info without a null check.
		setValue(ElementProperty.OPTIONS, DEFAULT_OPTIONS);
		setValue(ElementProperty.ADDRESS, AddressList.EMPTY);
		setValue(ElementProperty.POLARITY, Polarity.NORMAL);
		assignBoolean(ElementProperty.ACTIVE, true);
		setValue(ElementProperty.TYPE, BlockType.NONE);
		setValue(ElementProperty.DIRECTION, BlockDirection.PREFERRED);
		setValue(ElementProperty.GAUGE, Gauge.N);
		setValue(ElementProperty.LENGTH, DEFAULT_MEASURE);
		setValue(ElementProperty.SLOPE, DEFAULT_MEASURE);
		setValue(ElementProperty.DECOUPLERS, DecouplerValues.EMPTY);
		setValue(ElementProperty.FEEDBACKS, SpanList.EMPTY);
		setValue(ElementProperty.PREV_SIDE_INFO, BlockSideInfo.EMPTY);
		setValue(ElementProperty.NEXT_SIDE_INFO, BlockSideInfo.EMPTY);
		setValue(ElementProperty.SHUNT_DISTANCE, DEFAULT_DISTANCE);

		// Live state starts as a free train bag, an empty endpoint set, no feedback direction,
		// powered, not released, and both aspects unset; capacity stays at zero until setCapacity.
		this.typeLock = new ReentrantReadWriteLock();
		this.stateLock = new ReentrantReadWriteLock();
		this.layout = ActiveTrainSet.FREE;
		this.state = TrainEndpointSet.EMPTY;
		this.status = new AtomicReference(Direction.NONE);
		this.powered = new AtomicBoolean(true);
		this.released = new AtomicBoolean(false);
		this.forwardState = new AtomicReference(PackedAspect.unset());
		this.backwardState = new AtomicReference(PackedAspect.unset());
	}

	@Override
	public final ObjectType getKind() { return ObjectType.BLOCK; }

	/**
	 * Controlled means a non-null route is stored under ADDRESS, whatever its contents.
	 */
	@Override
	public final boolean isControlled() { return this.getRoute() != null; }

	/**
	 * Block checks live in the OPTIONS property, which starts as an empty flag set.
	 */
	@Override
	public final FlagSet getChecks() {
		return (FlagSet) this.getValue(ElementProperty.OPTIONS, FlagSet.class);
	}

	@Override
	public final void setChecks(final FlagSet value) { this.updateValue(ElementProperty.OPTIONS, value); }

	@Override
	public final ControlType getControl() { return ControlType.VEHICLES; }

	@Override
	public final boolean isOccupied() {
		final Controller ch = this.getTrain();
		return ch == null || !ch.isActive();
	}

	@Override
	public final Controller getInterface() {
		return (Controller) this.getValue(ElementProperty.INTERFACE, Controller.class);
	}

	/** Find the route */
	@Override
	public final AddressList getRoute() {
		return (AddressList) this.getValue(ElementProperty.ADDRESS, AddressList.class);
	}

	/** Update the route */
	@Override
	public final void setRoute(final AddressList value) {
		// ADDRESS is the one key onPropertyChanged treats specially, pushing the new route to an
		// attached train controller.
		this.updateValue(ElementProperty.ADDRESS, value);
	}

	/** Tells if the block is active */
	@Override
	public final boolean isActive() { return this.getBoolean(ElementProperty.ACTIVE); }

	/** Activate or deactivate the block */
	@Override
	public final void setActive2(final boolean value) {
		// setActive does not touch this property; it only forwards to the container.
		this.updateValue(ElementProperty.ACTIVE, value);
	}

	/** Tells if the block is released */
	@Override
	public final boolean isReleased() { return this.released.get(); }

	/** Release the block or take the release back */
	@Override
	public final void setReleased(final boolean flag) { this.released.set(flag); }

	/** Compute the polarity */
	@Override
	public final Polarity getPolarity() {
		return (Polarity) this.getValue(ElementProperty.POLARITY, Polarity.class);
	}

	/** Update the polarity */
	@Override
	public final void setPolarity(final Polarity value) {
		this.updateValue(ElementProperty.POLARITY, value);
	}

	/**
	 * Capacity is a plain volatile field, not a stored property, so changing it fires no property
	 * event and bypasses the container.
	 */
	@Override
	public final int getCapacity() { return this.capacity; }

	/**
	 * Any int is stored as given, including zero or negative values.
	 */
	@Override
	public final void setCapacity(final int capacity) { this.capacity = capacity; }

	/** Compute the block type */
	@Override
	public final BlockType getType2() {
		return (BlockType) this.getValue(ElementProperty.TYPE, BlockType.class);
	}

	/** Update the block type */
	@Override
	public final void setType(final BlockType value) {
		this.updateValue(ElementProperty.TYPE, value);
	}

	/** Find the direction */
	@Override
	public final BlockDirection getDirection() {
		return (BlockDirection) this.getValue(ElementProperty.DIRECTION, BlockDirection.class);
	}

	/** Update the direction */
	@Override
	public final void setDirection(final BlockDirection value) {
		this.updateValue(ElementProperty.DIRECTION, value);
	}

	/** Find the gauge. */
	@Override
	public final Gauge getGauge() {
		return (Gauge) this.getValue(ElementProperty.GAUGE, Gauge.class);
	}

	/** Update the gauge. */
	@Override
	public final void setGauge(final Gauge value) {
		this.updateValue(ElementProperty.GAUGE, value);
	}

	/** Reads the length property. */
	@Override
	public final float getSpeed() {
		return this.getFloat(ElementProperty.LENGTH);
	}

	/** Updates the length property. */
	@Override
	public final void setSpeed(final float value) {
		this.updateValue(ElementProperty.LENGTH, value);
	}

	/** Reads the slope property. */
	@Override
	public final float getLength() {
		return this.getFloat(ElementProperty.SLOPE);
	}

	/** Updates the slope property. */
	@Override
	public final void setLength(final float value) {
		this.updateValue(ElementProperty.SLOPE, value);
	}

	/** Find the relay */
	@Override
	public final Relay getRelay() {
		return (Relay) this.getValue(ElementProperty.RELAY, Relay.class);
	}

	/** Update the relay */
	@Override
	public final void setRelay(final Relay value) {
		this.updateValue(ElementProperty.RELAY, value);
	}

	/** Find the booster. */
	@Override
	public final Accessory getBooster() {
		return (Accessory) this.getValue(ElementProperty.BOOSTER, Accessory.class);
	}

	/** Update the booster. */
	@Override
	public final void setBooster(final Accessory value) {
		this.updateValue(ElementProperty.BOOSTER, value);
	}

	/** Find the station */
	@Override
	public final StationData getStation() {
		return (StationData) this.getValue(ElementProperty.STATION, StationData.class);
	}

	/** Update the station */
	@Override
	public final void setStation(final StationData value) {
		this.updateValue(ElementProperty.STATION, value);
	}

	/** Find the crossing */
	@Override
	public final Crossing getCrossing() {
		return (Crossing) this.getValue(ElementProperty.CROSSING, Crossing.class);
	}

	/** Update the crossing */
	@Override
	public final void setCrossing(final Crossing value) {
		this.updateValue(ElementProperty.CROSSING, value);
	}

	/** Find the decouplers */
	@Override
	public final DecouplerValues getDecouplers() {
		return (DecouplerValues) this.getValue(ElementProperty.DECOUPLERS, DecouplerValues.class);
	}

	/** Update the decouplers */
	@Override
	public final void setDecouplers(final DecouplerValues value) {
		this.updateValue(ElementProperty.DECOUPLERS, value);
	}

	/** Find the feedbacks */
	@Override
	public final SpanList getFeedbacks() {
		return (SpanList) this.getValue(ElementProperty.FEEDBACKS, SpanList.class);
	}

	/** Update the feedbacks */
	@Override
	public final void setFeedbacks(final SpanList value) {
		this.updateValue(ElementProperty.FEEDBACKS, value);
	}

	/** Find the side info stored as previous side */
	@Override
	public final BlockSideInfo getNextSideInfo() {
		return (BlockSideInfo) this.getValue(ElementProperty.PREV_SIDE_INFO, BlockSideInfo.class);
	}

	/** Update the side info stored as previous side */
	@Override
	public final void setNextSideInfo(final BlockSideInfo value) {
		this.updateValue(ElementProperty.PREV_SIDE_INFO, value);
	}

	/** Find the side info stored as next side */
	@Override
	public final BlockSideInfo getPrevSideInfo() {
		return (BlockSideInfo) this.getValue(ElementProperty.NEXT_SIDE_INFO, BlockSideInfo.class);
	}

	/** Update the side info stored as next side */
	@Override
	public final void setPrevSideInfo(final BlockSideInfo value) {
		this.updateValue(ElementProperty.NEXT_SIDE_INFO, value);
	}

	@Override
	public final float getShuntDistance() {
		return this.getFloat(ElementProperty.SHUNT_DISTANCE);
	}

	@Override
	public final void setShuntDistance(final float value) {
		this.updateValue(ElementProperty.SHUNT_DISTANCE, value);
	}

	@Override
	public final Node getPrevPosition() {
		// Side info is stored crosswise: PREV_SIDE_INFO, read by getNextSideInfo, backs
		// getPrevPosition, getNextBlock and getPrevSide, while NEXT_SIDE_INFO backs
		// getNextPosition, getPrevBlock and getNextSide. A null side info stored through its
		// setter makes these getters throw NullPointerException.
		return this.getNextSideInfo().getNode();
	}

	@Override
	public final Node getNextPosition() {
		return this.getPrevSideInfo().getNode();
	}

	@Override
	public final Block2 getNextBlock() {
		return this.getNextSideInfo().getBlock();
	}

	@Override
	public final Block2 getPrevBlock() {
		return this.getPrevSideInfo().getBlock();
	}

	/**
	 * Runs for each property change arriving through handleEvent or onValueChanged. For ADDRESS,
	 * the route is re-read with getRoute and passed to the attached train controller's updateItem;
	 * with no controller nothing is forwarded. Every key then reaches super.handleEvent, which
	 * must be called through super because this class's handleEvent calls back into this method
	 * and would recurse.
	 */
	protected void onPropertyChanged(final ElementProperty key, final Object value) {

		switch (key) {
		case ADDRESS: {
			final Controller ch = this.getTrain();
			if (ch != null) {
				final AddressList route = this.getRoute();
				ch.updateItem(this, route);
			}
			break;
		}
		default:
			break;
		}
		super.handleEvent(key, value);
	}

	/**
	 * Gets the signal context of the locomotive at the given side.
	 *
	 * @param side
	 *            the side
	 *
	 */
	protected SymbolKind getAspect(final TrackSide side) {
		// The side data is dereferenced without a check; a side with no signal locomotive yields
		// SymbolKind.NONE.
		final Locomotive3 loco = TrainHelper.getSideData(this, side).getSignalC();
		return loco != null ? loco.getSignalContext() : SymbolKind.NONE;
	}

	/**
	 * Holds the previous-side aspect: swapStateFor stores previous-side aspects into forwardState.
	 */
	@Override
	public final PackedAspect getAspect() {
		return (PackedAspect) this.forwardState.get();
	}

	/**
	 * Holds the next-side aspect, stored into backwardState by swapStateFor.
	 */
	@Override
	public final PackedAspect getDisplayAspect() {
		return (PackedAspect) this.backwardState.get();
	}

	/** Directly sets the backward state */
	protected final PackedAspect swapBackwardState(
			final PackedAspect sole) {
		return (PackedAspect) this.backwardState.getAndSet(sole);
	}

	/** Directly sets the forward state */
	protected final PackedAspect swapForwardState(
			final PackedAspect sole) {
		return (PackedAspect) this.forwardState.getAndSet(sole);
	}

	/**
	 * Returns the aspect stored for the side before the swap. For a side that is neither next nor
	 * previous nothing is stored and the argument itself comes back, so applyAspect compares it
	 * with itself.
	 */
	protected final PackedAspect swapStateFor(final PackedAspect other,
			final TrackSide side) {

		PackedAspect sole = other;
		if (side.isNext()) {
			sole = this.swapBackwardState(sole);
		} else if (side.isPrevious()) {
			sole = this.swapForwardState(sole);
		}
		return sole;
	}

	@Override
	public boolean applyAspect(final PackedAspect other, final TrackSide side) {

		// Change is judged by hasSameBits, not equals. Example: the next side holds A and B with
		// different bits arrives; B is stored, listeners get onTrainBrake with the previous aspect
		// A, and true is returned.
		final PackedAspect sole = this.swapStateFor(other, side);
		final boolean update = !sole.hasSameBits(other);
		if (update) {
			this.fireStateUpdated(side, sole);
		}
		return update;
	}

	/**
	 * Gets the aspect for a given side.
	 *
	 * @param side
	 *            the side
	 * @return the element's state for the given side
	 */
	public final PackedAspect getStateFor(final TrackSide side) {

		// Reads the same mapping swapStateFor writes; other sides get an unset aspect.
		if (side.isNext()) {
			return this.getDisplayAspect();
		} else if (side.isPrevious()) {
			return this.getAspect();
		}
		return PackedAspect.unset();
	}

	public final TrainEndpoint getItemAt(
			final Train2 train) {

		// Looks the train up in the endpoint set current at the time of the read; the lookup
		// itself runs after the read lock is released.
		return (TrainEndpoint) this.getPosition().findIndex(train);
	}

	public final void removeItem(final Train2 train) {
		// Both item methods go through applyChange, so with a container the edit is handed to its
		// transform instead of being applied here.
		this.applyChange((UnaryOperator<TrainEndpointSet>) set -> set.without(train));
	}

	public final void addItem(final TrainEndpoint pivot) {
		this.applyChange((UnaryOperator<TrainEndpointSet>) set -> set.with(pivot));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final TrainEndpointSet getPosition() {

		// The read lock pairs with the write lock taken in containsPosition and
		// applyChangeIfAllowed, giving a read of the latest stored set.
		final Lock lock = this.stateLock.readLock();
		lock.lock();

		try {
			return this.state;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setPosition(final TrainEndpointSet other) {

		// Without a container the set is stored here at once. With one, an equal set is dropped
		// and a different one goes to the container's setSpeedRule; this method itself stores
		// nothing in that case.
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl == null) {

			this.containsPosition(other);
		} else if (!EqualityHelper.areEqual(this.getPosition(), other)) {
			ctrl.setSpeedRule(this, other);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean containsPosition(
			final TrainEndpointSet other) {

		TrainEndpointSet set;
		boolean update = false;
		final Lock lock = this.stateLock.writeLock();
		lock.lock();
		try {
			// Compare and replace under one write lock, so two writers cannot both treat the same
			// old set as current.
			set = this.state;
			if (!set.equals(other)) {

				this.state = other;
				update = true;
			}
		} finally {
			lock.unlock();
		}
		if (update) {
			// Subclass hook runs before listeners, so subclasses see the change first; listeners
			// get the previous set, the new one is readable through getPosition.
			this.onStateChanged(set, other);
			this.fireStateChanged(set);
		}
		return update;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean applyChange(final UnaryOperator change) {

		// Same routing as setPosition: the container's transform decides and its result is
		// returned; without a container the operator runs here.
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl == null) {
			return this.applyChangeIfAllowed(change);
		} else {
			return ctrl.transform(this, change);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean applyChangeIfAllowed(final UnaryOperator change) {

		TrainEndpointSet set;
		TrainEndpointSet result;
		boolean update = false;
		final Lock lock = this.stateLock.writeLock();
		lock.lock();
		try {
			set = this.state;
			// The operator runs while the write lock is held, so getPosition on other threads
			// waits until it returns; an operator that returns an equal set counts as no change,
			// and nothing is stored, hooked or fired.
			result = (TrainEndpointSet) change.apply(set);
			if (!set.equals(result)) {
				this.state = result;
				update = true;
			}
		} finally {
			lock.unlock();
		}
		// Notifications run after unlock, so when two threads change the set, their events can
		// arrive in a different order from their stores.
		if (update) {
			this.onStateChanged(set, result);
			this.fireStateChanged(set);
		}
		return update;
	}

	/**
	 * Empty by default; receives the old and new sets after each stored change, outside the lock
	 * and before listeners.
	 */
	protected void onStateChanged(final TrainEndpointSet before,
			final TrainEndpointSet after) {
	}

	@Override
	public final Direction getFeedback() {
		return (Direction) this.status.get();
	}

	/**
	 * With a container, an unchanged direction is ignored and a new one goes to its setMode;
	 * without one, containsFeedback stores it at once.
	 */
	@Override
	public final void setFeedback(final Direction value) {
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl == null) {
			this.containsFeedback(value);
		} else if (this.getFeedback() != value) {
			ctrl.setMode(this, value);
		}
	}

	@Override
	public final boolean containsFeedback(final Direction other) {
		// getAndSet makes the swap atomic: if two threads set the same new value, only the one
		// that sees a different old value fires, passing that previous direction.
		final Direction mode = (Direction) this.status
				.getAndSet(other);

		final boolean update = mode != other;
		if (update) {
			this.fireStatusChanged(mode);
		}
		return update;
	}

	@Override
	public final boolean isElectrified() { return this.powered.get(); }

	/**
	 * Routed like setFeedback, with the container's setEnabled as the target.
	 */
	public final void setPowered(final boolean flag) {
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl == null) {
			this.trySetEnabled(flag);
		} else if (this.isElectrified() != flag) {
			ctrl.setEnabled(this, flag);
		}
	}

	@Override
	public boolean trySetEnabled(final boolean flag) {

		// compareAndSet(!flag, flag) succeeds only when the flag actually flips, for example from
		// powered to false; repeating the current value returns false and fires nothing. The event
		// carries no value, so listeners read isElectrified.
		final boolean powered = this.powered.compareAndSet(!flag, flag);
		if (powered) {
			this.fireChanged();
		}
		return powered;
	}

	/**
	 * The train bag.
	 *
	 * @return the trainBag
	 */
	@Override
	public final ActiveTrainSet getTrainBag() {

		final Lock lock = this.typeLock.readLock();
		lock.lock();

		try {
			return this.layout;

		} finally {
			lock.unlock();
		}
	}

	@Override
	public final void setTrainBag(final ActiveTrainSet other) {
		// Routed like setFeedback, with the container's setLimit receiving a bag that differs by
		// equals.
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl == null) {
			this.containsTrains(other);
		} else	if (!this.getTrainBag().equals(other)) {
			ctrl.setLimit(this, other);
		}
	}

	/**
	 * Sets the train bag to the new value.
	 *
	 * @param other
	 *            the new value
	 */
	@Override
	public final boolean containsTrains(
			final ActiveTrainSet other) {

		ActiveTrainSet set;
		boolean update = false;
		// Mirrors containsPosition under typeLock: compare and replace under the write lock, then
		// the hook and onTrainMove with the previous bag.
		final Lock lock = this.typeLock.writeLock();
		lock.lock();
		try {
			set = this.layout;
			if (!set.equals(other)) {
				this.layout = other;
				update = true;
			}
		} finally {
			lock.unlock();
		}
		if (update) {
			this.onTrainBagChanged(set, other);
			this.fireLayoutChanged(set);
		}
		return update;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean addEntry(final Action3 change) {

		// Without a container the action runs here through removeEntry, which is the method that
		// applies it to the train bag; with one, the container's apply decides.
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl == null) {
			return this.removeEntry(change);
		} else {
			return ctrl.apply(this, change);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean removeEntry(final Action3 change) {

		ActiveTrainSet set;
		ActiveTrainSet result;
		boolean update = false;
		final Lock lock = this.typeLock.writeLock();
		lock.lock();
		try {
			set = this.layout;
			// The action computes the new bag from the current one while the write lock is held;
			// an equal result leaves everything as it was and returns false.
			result = (ActiveTrainSet) change.apply(set);
			if (!set.equals(result)) {
				this.layout = result;
				update = true;
			}
		} finally {
			lock.unlock();
		}
		if (update) {
			// On change the order is subclass hook, then the action's complete callback, then
			// listeners with the previous bag; complete is not called when nothing changed.
			this.onTrainBagChanged(set, result);
			change.complete();
			this.fireLayoutChanged(set);
		}
		return update;
	}

	/**
	 * Empty by default; runs after each stored train bag change, outside typeLock and before
	 * listeners.
	 */
	protected void onTrainBagChanged(final ActiveTrainSet before,
			final ActiveTrainSet after) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setActive(final boolean flag) {

		// Only forwards to the container's setReversed; with no container the call does nothing,
		// and the ACTIVE property is left to setActive2.
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl != null) {
			ctrl.setReversed(this, flag);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setEnabled(final boolean flag) {

		// Only forwards to the container's setLocked; with no container it does nothing, and the
		// powered flag is handled by setPowered and trySetEnabled instead.
		final JunctionController ctrl = (JunctionController) this.getContainer();
		if (ctrl != null) {
			ctrl.setLocked(this, flag);
		}
	}

	/**
	 * Each fire method walks the registered TrainEventListeners and maps one kind of change to one
	 * callback: endpoint set to onTrainStart, power to onTrainStop, train bag to onTrainMove,
	 * aspect to onTrainBrake and feedback to onTrainLoad.
	 */
	protected final void fireStateChanged(final TrainEndpointSet other) {
		this.forEachListener((Consumer<TrainEventListener>) l -> l.onTrainStart(this, other));
	}

	protected final void fireChanged() {
		this.forEachListener((Consumer<TrainEventListener>) l -> l.onTrainStop(this));
	}

	protected final void fireLayoutChanged(final ActiveTrainSet before) {
		this.forEachListener((Consumer<TrainEventListener>) l -> l.onTrainMove(this, before));
	}

	protected final void fireItemChanged(final Train2 before) {
		this.forEachListener((Consumer<TrainEventListener>) l -> l.onTrainStatus(this, before));
	}

	protected final void fireStateUpdated(final TrackSide side,
			final PackedAspect after) {
		this.forEachListener((Consumer<TrainEventListener>) l -> l.onTrainBrake(this, side, after));
	}

	protected final void fireAspectChanged(final TrackSide side) {
		this.forEachListener((Consumer<TrainEventListener>) l -> l.onTrainBrakeSet(this, side));
	}

	protected final void fireEventChanged(final TwinSwitchable status) {

		this.forEachListener((Consumer<TrainEventListener>) lst -> lst.onTrainSpeed(this, status));
	}

	protected final void fireStatusChanged(final Direction before) {
		this.forEachListener((Consumer<TrainEventListener>) lst -> lst.onTrainLoad(this, before));
	}

	/**
	 * Both property-change entry points cast their key to ElementProperty; a key of another type
	 * throws ClassCastException.
	 */
	@Override
	protected void handleEvent(final Enabled other, final Object value) {
		this.onPropertyChanged((ElementProperty) other, value);
	}

	@Override
	protected void onValueChanged(final StateFlags key, final Object value) {
		this.onPropertyChanged((ElementProperty) key, value);
	}

	/**
	 * Only delegates; the container set here is what each routing method reads through
	 * getContainer and casts to JunctionController.
	 */
	@Override
	public void setContainer(final JunctionController value) {
		super.setContainer(value);
	}

	@Override
	public GroupSideInfo getPrevSide() { return this.getNextSideInfo(); }

	@Override
	public GroupSideInfo getNextSide() { return this.getPrevSideInfo(); }

	/**
	 * The block type property doubles as the interlock type, so BlockType values are
	 * InterlockCheck instances.
	 */
	@Override
	public InterlockCheck getInterlockType() { return this.getType2(); }
}
