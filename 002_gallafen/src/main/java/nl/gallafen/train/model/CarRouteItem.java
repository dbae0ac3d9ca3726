package nl.gallafen.train.model;

import java.util.Objects;

import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.model.schedule.PartialDuration;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

/**
 * One step of a car route: the lane sides a car may take, how one of them is selected, a marker,
 * options, the wait and the duration of the step. A step without lane sides is a placeholder, not
 * part of a route.
 */
public final class CarRouteItem {
	/**
	 * No options set.
	 */
	public static final FlagSet NONE = FlagSet.noneOf(CarSetting.class);

	public static CarRouteItem of(ImmutableList lanes, BlockMarker marker, SelectionMode selection,
			FlagSet options, WaitingChance wait) {
		return new CarRouteItem(lanes, marker, selection, options, wait, PartialDuration.NONE);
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
	private final PartialDuration duration;

	private CarRouteItem(ImmutableList lanes, BlockMarker marker, SelectionMode selection,
			FlagSet options, WaitingChance wait, PartialDuration duration) {
		this.lanes = lanes;
		this.marker = marker;
		this.selection = selection;
		this.options = options;
		this.wait = wait;
		this.duration = duration;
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
	 * The same as {@link #getLanes()}: the lane sides a car may take on this step.
	 */
	public ImmutableList getAlternatives() {
		return lanes;
	}

	/**
	 * The same as {@link #getOptions()}.
	 */
	public FlagSet getCarSettings() {
		return options;
	}

	/**
	 * @return this step with the given lane sides, or this step when they are the same
	 */
	public CarRouteItem withAlternatives(ImmutableList alternatives) {
		return Objects.equals(lanes, alternatives) ? this
				: new CarRouteItem(alternatives, marker, selection, options, wait, duration);
	}

	/**
	 * @return this step with the given options, or this step when they are the same
	 */
	public CarRouteItem withCarSettings(FlagSet settings) {
		return Objects.equals(options, settings) ? this
				: new CarRouteItem(lanes, marker, selection, settings, wait, duration);
	}

	/**
	 * @return this step with the given wait, or this step when it is the same
	 */
	public CarRouteItem withWait(WaitingChance chance) {
		return Objects.equals(wait, chance) ? this
				: new CarRouteItem(lanes, marker, selection, options, chance, duration);
	}

	/**
	 * @return this step with the given way of selecting a lane side, or this step when it is the
	 *         same
	 */
	public CarRouteItem withOrder(SelectionMode order) {
		return selection == order ? this : new CarRouteItem(lanes, marker, order, options, wait, duration);
	}

	/**
	 * @return the time the step takes, or {@link PartialDuration#NONE} when it is not set
	 */
	public PartialDuration getDuration() {
		return duration;
	}

	/**
	 * @return this step with the given duration, or this step when it is the same
	 */
	public CarRouteItem withDuration(PartialDuration time) {
		PartialDuration value = time != null ? time : PartialDuration.NONE;
		return duration.equals(value) ? this : new CarRouteItem(lanes, marker, selection, options, wait, value);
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
				&& options.equals(other.options) && wait.equals(other.wait) && duration.equals(other.duration);
	}

	@Override
	public int hashCode() {
		return Objects.hash(lanes, marker, selection, options, wait, duration);
	}
}
