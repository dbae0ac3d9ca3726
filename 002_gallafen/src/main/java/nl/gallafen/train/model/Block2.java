package nl.gallafen.train.model;

import java.util.HashSet;
import java.util.Set;
import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.JunctionController;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.common.ObjectFilter;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.status.BlockStatus;

/**
 * A block of the layout: a stretch of track that holds trains, with a side
 * on each end, feedbacks, signal aspects and the settings that control how
 * trains pass it.
 */
public interface Block2 extends TrainGroup, ResourceItem, TrackKey, Configurable, RouteHolder {

	String getName();

	String getDescription();

	void setDescription(String description);

	void setNote(String note);

	/**
	 * @return the note of the block, as setNote last set it
	 */
	String getNote();

	/**
	 * @return the number of trains the block can hold
	 */
	int getCapacity();

	void setCapacity(int capacity);

	void setIdentifier(Identifier identifier);

	ObjectType getKind();

	ControlType getControl();

	boolean isControlled();

	boolean isOccupied();

	boolean isActive();

	/**
	 * Stores the block's active flag itself, without asking its container as setActive does.
	 */
	void setActive2(boolean value);

	void setActive(boolean flag);

	/**
	 * @return whether the block is released, as setReleased last set it
	 */
	boolean isReleased();

	void setReleased(boolean flag);

	void setEnabled(boolean flag);

	/**
	 * Enables or disables the block when that is allowed now.
	 *
	 * @return true when the change was made.
	 */
	boolean trySetEnabled(boolean flag);

	/**
	 * Powers the block on or off through its container.
	 */
	void setPowered(boolean flag);

	/**
	 * @return whether the block is enabled: the flag that setPowered ends in (through
	 *         trySetEnabled) and that isElectrified reads.
	 */
	default boolean isEnabled() {
		return isElectrified();
	}

	boolean isElectrified();

	/**
	 * @return whether a route may reserve the block: it is enabled
	 */
	default boolean isReservable() {
		return isEnabled();
	}

	/**
	 * @return the block options (see {@link BlockOption}).
	 */
	FlagSet getChecks();

	/**
	 * @return whether the option is among the block's checks
	 */
	default boolean hasOption(BlockOption option) {
		return getChecks().contains(option);
	}

	/**
	 * @return the scale of the layout the block is part of
	 */
	Scale getLimits();

	void setChecks(FlagSet value);

	AddressList getRoute();

	/**
	 * The address of the block, the same list as {@link #getRoute()}; null when it has none.
	 */
	default AddressList getAddress() {
		return getRoute();
	}

	/**
	 * The interface that controls the block, or null.
	 */
	Controller getInterface();

	void setRoute(AddressList value);

	Polarity getPolarity();

	void setPolarity(Polarity value);

	BlockType getType2();

	/**
	 * @return the trains that reserve the block; none for a block that keeps no reservations.
	 */
	default Reservations getReservations() {
		return Reservations.EMPTY;
	}

	/**
	 * @return the block type as the interlocking checks read it.
	 */
	InterlockCheck getInterlockType();

	/**
	 * Sets the controller that carries out the block's requests.
	 */
	void setContainer(JunctionController container);

	/**
	 * Detaches the block from the registry that holds it.
	 */
	default void unlink() {
		setContainer(null);
	}

	void setType(BlockType value);

	BlockDirection getDirection();

	void setDirection(BlockDirection value);

	float getSpeed();

	void setSpeed(float value);

	float getLength();

	void setLength(float value);

	float getShuntDistance();

	void setShuntDistance(float value);

	Gauge getGauge();

	void setGauge(Gauge value);

	Relay getRelay();

	void setRelay(Relay value);

	Accessory getBooster();

	void setBooster(Accessory value);

	StationData getStation();

	void setStation(StationData value);

	Crossing getCrossing();

	void setCrossing(Crossing value);

	DecouplerValues getDecouplers();

	void setDecouplers(DecouplerValues value);

	SpanList getFeedbacks();

	void setFeedbacks(SpanList value);

	/**
	 * The same as {@link #getFeedbacks()}: the feedbacks that sense the block.
	 */
	default SpanList getSensors() {
		return getFeedbacks();
	}

	BlockSideInfo getNextSideInfo();

	void setNextSideInfo(BlockSideInfo value);

	BlockSideInfo getPrevSideInfo();

	void setPrevSideInfo(BlockSideInfo value);

	/**
	 * @return the signals on the previous side of the block, where a train coming from the
	 *         previous block enters it
	 */
	default Set getEntrySignals() {
		Set signals = new HashSet();
		getPrevSideInfo().collectSignals(signals);
		return signals;
	}

	/**
	 * @return the signals on the next side of the block, where a train leaves it for the next block
	 */
	default Set getExitSignals() {
		Set signals = new HashSet();
		getNextSideInfo().collectSignals(signals);
		return signals;
	}

	/**
	 * @return the track node of the next side: the paths that lead away from it: the
	 *         node getNextPosition returns, which a NEXT side reads as well.
	 */
	default Node getNextRoute() {
		return getNextPosition();
	}

	/**
	 * @return the track node of the previous side, the node getPrevPosition returns.
	 */
	default Node getPrevRoute() {
		return getPrevPosition();
	}

	/**
	 * @return the track node held by the side info that getNextSideInfo returns.
	 */
	Node getPrevPosition();

	/**
	 * @return the track node held by the side info that getPrevSideInfo returns.
	 */
	Node getNextPosition();

	/**
	 * @return the side info that getNextSideInfo returns, as its track-node side.
	 */
	GroupSideInfo getPrevSide();

	/**
	 * @return the side info that getPrevSideInfo returns, as its track-node side.
	 */
	GroupSideInfo getNextSide();

	/**
	 * @return true when either side of the block has a platform.
	 */
	default boolean hasPlatform() {
		return getPrevSideInfo().getPlatform().isPresent() || getNextSideInfo().getPlatform().isPresent();
	}

	Block2 getNextBlock();

	Block2 getPrevBlock();

	PackedAspect getAspect();

	PackedAspect getDisplayAspect();

	/**
	 * Sets the aspect shown on the given side.
	 *
	 * @return true when the aspect changed.
	 */
	boolean applyAspect(PackedAspect other, TrackSide side);

	TrainEndpointSet getPosition();

	void setPosition(TrainEndpointSet other);

	boolean containsPosition(TrainEndpointSet other);

	/**
	 * Applies the change to the endpoint state.
	 *
	 * @return true when the state changed.
	 */
	boolean applyChange(UnaryOperator<TrainEndpointSet> change);

	/**
	 * Applies the change to the endpoint state when the block allows it.
	 *
	 * @return true when the state changed.
	 */
	boolean applyChangeIfAllowed(UnaryOperator change);

	Direction getFeedback();

	void setFeedback(Direction value);

	boolean containsFeedback(Direction other);

	ActiveTrainSet getTrainBag();

	/**
	 * The trains that occupy the block, as {@link #getTrainBag()}.
	 */
	default ActiveTrainSet getOccupant() {
		return getTrainBag();
	}

	/**
	 * Applies the change to the train set, through the block's container when it has one.
	 *
	 * @return true when the set changed.
	 */
	boolean addEntry(Action3 change);

	/**
	 * Applies the change to the train set of this block itself.
	 *
	 * @return true when the set changed.
	 */
	boolean removeEntry(Action3 change);

	void setTrainBag(ActiveTrainSet other);

	boolean containsTrains(ActiveTrainSet other);

	void enterTrain(Train2 train);

	void leaveTrain(Train2 train);

	void enterTrainAt(Train2 train, int offset);

	void swapTrains(Train2 first, Train2 second);

	/**
	 * Adds a listener that is told of the changes of the block and of the
	 * trains in it.
	 */
	void addListener(ChangeListener2 listener);

	void removeListener(ChangeListener2 listener);

	/**
	 * The status of this block: the route that runs through it. Blocks that keep no status give
	 * {@link BlockStatus#NONE}.
	 */
	default BlockStatus getStatus() {
		return BlockStatus.NONE;
	}

	/**
	 * The routes set over this block. Blocks that keep no routes give {@link BlockRoutes#EMPTY}.
	 */
	default BlockRoutes getRoutes() {
		return BlockRoutes.EMPTY;
	}

	/**
	 * The feedback locations of the block; none for a block that lists none.
	 */
	default ImmutableList getLocations() {
		return ImmutableList.empty();
	}

	/**
	 * Matches the signal at end A of the block; it matches none for a block without one.
	 */
	default ObjectFilter getSignalA() {
		return signal -> false;
	}

	/**
	 * Matches the signal at end B of the block; it matches none for a block without one.
	 */
	default ObjectFilter getSignalB() {
		return signal -> false;
	}

	/**
	 * The waits of the trains in the block; {@link TimerMap#EMPTY} for a block that times none.
	 */
	default TimerMap getRouteMap() {
		return TimerMap.EMPTY;
	}
}
