package nl.gallafen.train.model;

import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.LaneState;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.control4.SignalBlock;
import nl.gallafen.train.tables.PathResult;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for reading a lane by side: the aspect it shows there, the side's settings and
 * the speed they allow.
 */
public final class LaneHelper {

	private LaneHelper() {
	}

	/**
	 * The train of the car a stop's feedbacks refer to.
	 *
	 * @param feedbacks the feedbacks of the stop
	 * @return the train of the referred car, or null when the feedbacks refer to no car
	 */
	public static Train2 toTrain(FeedbackList feedbacks) {
		if (feedbacks instanceof CarRef) {
			ControlledVehicle car = ((CarRef) feedbacks).getCar();
			if (car instanceof ResourceItem) {
				return LocoUtils.toTrain((ResourceItem) car);
			}
		}
		return null;
	}

	/**
	 * @return the signal aspect the lane shows at the given side
	 */
	public static PackedAspect getSideInfo(Turnout lane, TrackSide side) {
		return lane.getReservation(side);
	}

	/**
	 * The lanes a car reaches when it leaves the given lane sides: the lane each side leads to,
	 * each once and in the order of the sides. A side that is both next and previous leads on at
	 * either end; a lane is entered without a preferred side.
	 *
	 * @param sides the lane sides, as {@link LaneSide}s
	 * @return the reached lanes, as {@link LaneSide}s
	 */
	public static ImmutableList connectedLanes(ImmutableList sides) {
		List<LaneSide> reached = new ArrayList<>();
		for (Object o : sides) {
			LaneSide from = (LaneSide) o;
			Turnout lane = from.getLane();
			TrackSide side = from.getSide();
			if (lane == null) {
				continue;
			}
			if (side.isBoth() || side.isNext()) {
				addReached(reached, lane.getNextSideInfo());
			}
			if (side.isBoth() || side.isPrevious()) {
				addReached(reached, lane.getPrevSideInfo());
			}
		}
		return ImmutableList.copyOfList(reached);
	}

	private static void addReached(List<LaneSide> reached, LaneSideInfo info) {
		Turnout next = info != null ? info.getLane() : null;
		if (next != null) {
			LaneSide side = LaneSide.of(next, TrackSide.BOTH);
			if (!reached.contains(side)) {
				reached.add(side);
			}
		}
	}

	/**
	 * A side that is neither next nor previous has no settings of its own and reads as the
	 * default settings.
	 *
	 * @return the settings of the lane at the given side
	 */
	public static LaneSideInfo getRoute(Turnout lane, TrackSide side) {
		if (side.isNext()) {
			return lane.getNextSideInfo();
		}
		if (side.isPrevious()) {
			return lane.getPrevSideInfo();
		}
		return LaneSideInfo.DEFAULT;
	}

	/**
	 * The speed profile of the side gives the maximum speed at the position; a dynamic speed set
	 * on the lane (above 0) caps it.
	 *
	 * @return the maximum speed at a position along the lane, entered at the side of the info
	 */
	public static float computeSpeed(Turnout lane, LaneSideInfo info, float position) {
		float speed = info.getLaneSpeeds().speedAt(position);
		float dynamicSpeed = lane.getDynamicSpeed();
		return dynamicSpeed > 0f ? Math.min(speed, dynamicSpeed) : speed;
	}

	/**
	 * Looks for a path from a side of one lane to a side of another lane, entered facing away
	 * from that side, and puts the accessory steps along it into steps.
	 *
	 * @return the result with the turn direction of the group reached, or null when no path leads
	 *         there
	 */
	public static PathResult findPath(Turnout from, TrackSide fromSide, Turnout to, TrackSide toSide, ConnectionSet steps) {
		GroupSideInfo info = fromSide.isPrevious() ? from.getBack() : from.getFront();
		Node pos = info != null ? info.getNode() : null;
		if (pos == null || !pos.isValid()) {
			return null;
		}
		Direction facing = Direction.valueOf(toSide.opposite().name());
		GroupNode target = pos.visitForward((e) -> {
			GroupNode next = (GroupNode) e;
			return next.getPart() == to && next.getSide().covers(facing) ? next : null;
		});
		if (target == null) {
			return null;
		}
		PathFinder.collectPath(steps, target, from);
		return new PathResult(target instanceof SwitchGroup ? ((SwitchGroup) target).getNh() : TurnDirection.NONE);
	}

	/**
	 * Releases the reservation the vehicle holds on the lane: its reserved position in the
	 * leading run of the lane's route is removed; the positions it occupies on the lane stay.
	 *
	 * @return true if the lane's route changed
	 */
	public static boolean canReserve(ControlledVehicle vehicle, Turnout lane) {
		return lane.updateState(route -> ((Route) route).truncateFrom(vehicle));
	}

	/**
	 * Sets the reservations of both sides of the lane back to the unset aspect they start with.
	 */
	public static void clearReservations(Turnout lane) {
		lane.reserve(PackedAspect.unset(), TrackSide.PREV);
		lane.reserve(PackedAspect.unset(), TrackSide.NEXT);
	}

	/**
	 * A car may claim the path out of the block to the state's lane when the block is enabled, no
	 * accessory along the path is occupied and the car's lane permissions let it enter the lane at
	 * that side.
	 *
	 * @return whether the car may claim the state's path
	 */
	public static boolean isAllowed(ControlledVehicle car, SignalBlock block, LaneState state) {
		Turnout lane = state.getLane();
		return lane != null && block.isEnabled() && !state.getItems().hasLockedItem()
				&& car.getEngine().permits(lane, state.getDirection());
	}

	/**
	 * Adds a reserved position for the car, with the path's steps, at the start of the route of the
	 * state's lane, when the lane has room for it. A car the lane's route already holds counts as
	 * added.
	 *
	 * @return whether the lane's route holds the car
	 */
	public static boolean tryAdd(ControlledVehicle car, SignalBlock block, LaneState state) {
		Turnout lane = state.getLane();
		if (lane == null || lane == block) {
			return false;
		}
		lane.updateState(route -> {
			Route current = (Route) route;
			if (current.indexOfItem(car) >= 0 || !hasRoom(lane, car)) {
				return current;
			}
			return current.insertAt(0, CarPosition.of(car, state.getItems()));
		});
		return lane.getState().indexOfItem(car) >= 0;
	}

	/**
	 * A lane without a car limit always has room; otherwise it has room while it holds fewer cars
	 * than its limit, or already holds the car.
	 *
	 * @return whether the car fits in the lane
	 */
	public static boolean hasRoom(Turnout lane, ControlledVehicle car) {
		int max = lane.getMaxCount();
		if (max <= 0) {
			return true;
		}
		Route route = lane.getState();
		return route.indexOfItem(car) >= 0 || route.size() < max;
	}

	/**
	 * A car can enter an enabled lane that has room for it.
	 *
	 * @return whether the car can enter the lane
	 */
	public static boolean canEnter(Turnout lane, ControlledVehicle car) {
		return lane != null && lane.isEnabled() && hasRoom(lane, car);
	}

	/**
	 * @return the position the offset gives from the start of a lane of the given length, kept
	 *         within the lane
	 */
	public static float minOf(float offset, float length) {
		return Math.max(0f, Math.min(offset, length));
	}

	/**
	 * @return the position the offset gives before the end of a lane of the given length, kept
	 *         within the lane
	 */
	public static float maxOf(float offset, float length) {
		return Math.max(0f, length - Math.max(0f, offset));
	}

	/**
	 * The route holds its reserved positions first and then the cars on the lane, the one furthest
	 * along the route's direction first. A car seen at the feedback goes before the first car whose
	 * feedback lies behind it.
	 *
	 * @return the index in the route for a car seen at the feedback, or -1 when the feedback has no
	 *         span in the list
	 */
	public static int indexOfTrain(Route route, SpanList spans, RailItem feedback) {
		Span span = spans.spanOf(feedback);
		if (span == null) {
			return -1;
		}
		boolean previous = route.getDirection().isPrevious();
		int index = 0;
		for (CarPosition position : (Iterable<CarPosition>) route.getItems()) {
			if (!position.isReserved()) {
				Span other = position.getFeedback() != null ? spans.spanOf(position.getFeedback()) : null;
				if (other != null && (previous ? other.getPosition() > span.getPosition()
						: other.getPosition() < span.getPosition())) {
					return index;
				}
			}
			index++;
		}
		return index;
	}
}
