package nl.gallafen.train.control4;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;

/**
 * A block under train control: it keeps the trains inside it, the feedbacks that are occupied,
 * the side the trains run to and the distance the leading train has run into it, as the
 * forwarding listeners report them. The block tables list and edit it as an item known by its name,
 * whose item listeners are told of each change of its values.
 */
public class TrainBlock extends TrackElement implements Item2 {

	/** The value listeners that tell each item listener of a change */
	private final Map<BaseListener, ChangeListener2> forwards = new ConcurrentHashMap<>();

	/** The trains inside this block */
	private final List trains = new CopyOnWriteArrayList();

	/** The feedbacks that report occupancy */
	private final Set occupied = new CopyOnWriteArraySet();

	/** The events (reservations) this block follows */
	private final Set events = new CopyOnWriteArraySet();

	/** The registry of train states */
	private TrainRegistry registry;

	/** Whether the block is started */
	private volatile boolean running;

	/** The side the trains run to */
	private volatile Direction side = Direction.NONE;

	/** The distance run into this block by the leading train; NaN if unknown */
	private volatile float currentDistance = Float.NaN;

	public TrainBlock(final String name, final String address) {
		super(name, address);
	}

	public TrainRegistry getRegistry() {
		return registry;
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
		trains.clear();
		occupied.clear();
		currentDistance = Float.NaN;
	}

	public void restart() {
		stop();
		start();
	}

	/** The length of this block, the distance a train can run in it. */
	public float getDistance() {
		return getLength();
	}

	public float getCurrentDistance() {
		return currentDistance;
	}

	/**
	 * A train running faster than the threshold on a route of known length is slowed to the
	 * threshold.
	 */
	public void checkRouteLength(final TrainState state, final float speed, final float threshold,
			final float distance) {
		if (!Float.isNaN(distance) && speed > threshold) {
			state.getTrain().setAcceleration(threshold);
		}
	}

	public static void correctPosition(final double speed, final TrainState state) {
		if (LocoUtils.isFiniteSpeed((float) speed)) {
			state.getTrain().setAcceleration((float) speed);
		}
	}

	public static void removeSpeedUp(final Train2 train) {
		train.setSpeedRange(0, LocoUtils.maxSpeedOf(train));
	}

	public void refreshSides(final TrackSide trackSide) {
		if (trackSide == TrackSide.BOTH) {
			side = Direction.NONE;
		}
	}

	public void refreshSides(final Direction direction) {
		side = direction;
	}

	public Direction getSide() {
		return side;
	}

	public void onTrainEntered(final Train2 train) {
		enterTrain(train);
	}

	@Override
	public void enterTrain(final Train2 train) {
		if (!trains.contains(train)) {
			trains.add(train);
		}
	}

	@Override
	public void enterTrainAt(final Train2 train, final int offset) {
		if (!trains.contains(train)) {
			trains.add(Math.max(0, Math.min(offset, trains.size())), train);
		}
	}

	@Override
	public void leaveTrain(final Train2 train) {
		removeTrain(train);
	}

	@Override
	public void swapTrains(final Train2 first, final Train2 second) {
		final int i = trains.indexOf(first);
		final int j = trains.indexOf(second);
		if (i >= 0 && j >= 0) {
			trains.set(i, second);
			trains.set(j, first);
		}
	}

	public void onTrainExit(final Train2 train) {
		removeTrain(train);
	}

	public void onTrainRemoved(final Train2 train) {
		removeTrain(train);
	}

	public void removeTrain(final Train2 train) {
		if (trains.remove(train) && trains.isEmpty()) {
			currentDistance = Float.NaN;
		}
	}

	public void updateTrainPosition(final Train2 train) {
		refreshRoute(train);
	}

	public void refreshRoute(final Train2 train) {
		final TrainState state = registry != null ? registry.stateFor(train) : null;
		if (state != null && trains.contains(train)) {
			currentDistance = (float) state.getPosition();
		}
	}

	public void updateCrossingFor(final Train2 train) {
		if (getCrossing() != null) {
			refreshRoute(train);
		}
	}

	public void stopAtBlock(final Train2 train) {
		if (trains.contains(train)) {
			LocoUtils.stopLoco(train);
		}
	}

	public void handleFeedback(final RailItem feedback, final boolean active) {
		if (active) {
			occupied.add(feedback);
		}
		else {
			occupied.remove(feedback);
		}
	}

	public void updateTrains(final RailItem feedback, final FeedbackList list) {
		if (list.isEmpty()) {
			occupied.remove(feedback);
		}
	}

	public void onFeedbackRemoved(final RailItem feedback) {
		occupied.remove(feedback);
	}

	public void onEventAdded(final nl.gallafen.train.model.TrackElement event) {
		events.add(event);
	}

	public void onEventRemoved(final nl.gallafen.train.model.TrackElement event) {
		events.remove(event);
	}

	public void releaseEvent(final nl.gallafen.train.model.TrackElement event) {
		events.remove(event);
	}

	public void handleEventRemoved(final nl.gallafen.train.model.TrackElement event) {
		events.remove(event);
	}

	public void handleEvent(final nl.gallafen.train.model.TrackElement event, final Reservation reservation) {
		if (reservation.isOccupied()) {
			events.add(event);
		}
		else {
			events.remove(event);
		}
	}

	public void refreshFeedback(final nl.gallafen.train.model.TrackElement event) {
		if (!event.getReservation().isOccupied()) {
			occupied.clear();
		}
	}

	public void refreshSignal(final Locomotive3 signal) {
		refreshSides(side);
	}

	/**
	 * The trains of the block know it: a train in it takes it as its control block, a train
	 * leaving it keeps it for release and a train with a route or shunt into it has it reserved;
	 * a train gone from it drops it.
	 */
	@Override
	protected void onTrainBagChanged(final ActiveTrainSet before, final ActiveTrainSet after) {
		for (int i = 0; i < before.count(); i++) {
			final Train2 train = before.getAt(i).getTrain();
			if (!after.containsTrain(train)) {
				train.addUpdate(r -> ((LayoutBlockReservation) r).without(this));
			}
		}
		for (int i = 0; i < after.count(); i++) {
			final TrainState state = after.getAt(i);
			state.getTrain().addUpdate(r -> state.isPending() ? ((LayoutBlockReservation) r).withControl(this)
					: state.isActive() ? ((LayoutBlockReservation) r).withReserved(this) : ((LayoutBlockReservation) r).withHead(this));
		}
	}

	public void onStationRemoved(final StationData station) {
		if (station == getStation()) {
			setStation(null);
		}
	}

	/**
	 * The label of a block is its name.
	 */
	@Override
	public String getLabel() {
		return getName();
	}

	/**
	 * A block is enabled while it is electrified, as {@link nl.gallafen.train.model.Block2#isEnabled()} says.
	 */
	@Override
	public boolean isEnabled() {
		return isElectrified();
	}

	@Override
	public void addListener(final BaseListener listener) {
		final ChangeListener2 forward = new ChangeListener2() {
			@Override
			public void valueChanged(final Configurable source, final StateFlags key, final Object value) {
				listener.dispatch(TrainBlock.this);
			}

			@Override
			public void disposed(final Configurable source) {
			}
		};
		if (forwards.putIfAbsent(listener, forward) == null) {
			addListener(forward);
		}
	}

	@Override
	public void removeListener(final BaseListener listener) {
		final ChangeListener2 forward = forwards.remove(listener);
		if (forward != null) {
			removeListener(forward);
		}
	}
}
