package nl.gallafen.train.model;

import java.util.Objects;

import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

/**
 * One step of a car route: the lane sides a car may take, how one of them is selected, a marker,
 * options and the wait on the step. A step without lane sides is a placeholder, not part of a route.
 */
public final class CarRouteItem {
	/**
	 * No options set.
	 */
	public static final FlagSet NONE = FlagSet.noneOf(CarSetting.class);

	public static CarRouteItem of(ImmutableList lanes, BlockMarker marker, SelectionMode selection,
			FlagSet options, WaitingChance wait) {
		return new CarRouteItem(lanes, marker, selection, options, wait);
	}

	/**
	 * A step over one lane side with the defaults; a null lane side gives a step without lanes.
	 */
	public static CarRouteItem forLane(LaneSide lane) {
		return forLanes(ImmutableList.ofNullable(lane), SelectionMode.ORDER);
	}

	public static CarRouteItem forLanes(ImmutableList lanes, SelectionMode selection) {
		return of(lanes, BlockMarker.NONE, selection, NONE, WaitingChance.EMPTY);
	}

	private final ImmutableList lanes;
	private final BlockMarker marker;
	private final SelectionMode selection;
	private final FlagSet options;
	private final WaitingChance wait;

	private CarRouteItem(ImmutableList lanes, BlockMarker marker, SelectionMode selection,
			FlagSet options, WaitingChance wait) {
		this.lanes = lanes;
		this.marker = marker;
		this.selection = selection;
		this.options = options;
		this.wait = wait;
	}

	/**
	 * @return the lane sides of the step, as {@link LaneSide}s
	 */
	public ImmutableList getLanes() {
		return lanes;
	}

	/**
	 * @return the first lane side of the step, or null for a step without lanes
	 */
	public LaneSide getLaneSide() {
		return lanes.isEmpty() ? null : (LaneSide) lanes.get(0);
	}

	public BlockMarker getMarker() {
		return marker;
	}

	/**
	 * @return how one of the lane sides is selected
	 */
	public SelectionMode getOrder() {
		return selection;
	}

	public FlagSet getOptions() {
		return options;
	}

	public WaitingChance getWait() {
		return wait;
	}

	public boolean isNone() {
		return lanes.isEmpty();
	}

	/**
	 * @return true when one of the lane sides covers the side of the lane
	 */
	public boolean matches(Turnout lane, TrackSide side) {
		for (Object o : lanes) {
			if (((LaneSide) o).covers(lane, side)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CarRouteItem)) {
			return false;
		}
		CarRouteItem other = (CarRouteItem) obj;
		return lanes.equals(other.lanes) && Objects.equals(marker, other.marker) && selection == other.selection
				&& options.equals(other.options) && wait.equals(other.wait);
	}

	@Override
	public int hashCode() {
		return Objects.hash(lanes, marker, selection, options, wait);
	}
}
