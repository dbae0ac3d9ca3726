package nl.gallafen.train.model;

import nl.gallafen.train.control4.Route;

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
