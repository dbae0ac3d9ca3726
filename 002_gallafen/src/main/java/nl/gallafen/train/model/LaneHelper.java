package nl.gallafen.train.model;

import nl.gallafen.train.control4.Route;
import nl.gallafen.train.tables.PathResult;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.util.ConnectionSet;

/**
 * Static helpers for reading a lane by side: the aspect it shows there, the side's settings and
 * the speed they allow.
 */
public final class LaneHelper {

	private LaneHelper() {
	}

	/**
	 * @return the signal aspect the lane shows at the given side
	 */
	public static PackedAspect getSideInfo(Turnout lane, TrackSide side) {
		return lane.getReservation(side);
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
}
