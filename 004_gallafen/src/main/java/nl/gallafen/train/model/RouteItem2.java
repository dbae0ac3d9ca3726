package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.BlockSelection;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.route.SingleBlockRoute;

/**
 * A {@code RouteItem2} represents an item in a train route.
 * <p>
 * An immutable route item has these properties:
 * <ul>
 * <li>the {@link #getRoute() route target}</li>
 * <li>the {@link #getBrakeType() brake type}</li>
 * <li>the {@link #getPowerType() power type}</li>
 * <li>whether {@link #isElectric()}</li>
 * <li>the {@link #getMaxSpeed() maximum speed}</li>
 * <li>the {@link #getChangeMode() change mode}</li>
 * <li>a list of {@link #getFeatures() features}</li>
 * <li>the {@link #getFunctions() functions}</li>
 * <li>the {@link #getSpecials() specials}</li>
 * </ul>
 */
public final class RouteItem2 implements LocomotiveSpec {
	
	public static RouteItem2 create(LayoutBlock station) {
		return createWithDelay(station, 0f);
	}
	
	/**
	 * A null station gives an empty route target instead of a null one.
	 */
	public static RouteItem2 createWithDelay(LayoutBlock station, float delay) {
		RouteTarget target = station != null
				? SingleBlockRoute.ofBlock(station)
				: SingleBlockRoute.empty();
		// The three lists share the same empty instance.
		ImmutableList empty = ImmutableList.empty(); 
		return new RouteItem2(target, BlockMarker.NONE, BlockSelection.ORDER,
				false, delay, ChangeMode.NONE, empty, empty, empty);
	}
	
	/**
	 * Returns null when the route is null; the collections are copied, so later changes to the
	 * arguments do not affect the item.
	 */
	public static RouteItem2 fromParts(RouteTarget route, BlockMarker direction,
			BlockSelection mode, boolean reversed, float speed, ChangeMode changeMode,
			Collection features, Collection functions, Collection specials)
	{
		if (route == null) {
			return null;
		} else {
			return new RouteItem2(route, direction, mode, reversed, speed, changeMode,
					ImmutableList.copyOf(features), ImmutableList.copyOf(functions),
					ImmutableList.copyOf(specials));
		}
	}
	
	private final RouteTarget route;
	private final BlockMarker direction;
	private final BlockSelection mode;
	private final boolean reversed;
	private final float delay;
	private final ChangeMode changeMode;
	private final ImmutableList conditions;
	private final ImmutableList actions;
	private final ImmutableList feedbacks;
	
	/**
	 * Parameters are stored under different names than the getters use: direction is returned by
	 * getBrakeType, drive by getPowerType, reversed by isElectric, delay by getMaxSpeed, and the
	 * three lists by getFeatures, getFunctions and getSpecials.
	 */
	private RouteItem2(RouteTarget route, BlockMarker direction,
			BlockSelection drive, boolean reversed, float delay,
			ChangeMode changeMode, ImmutableList conditions,
			ImmutableList actions, ImmutableList feedbacks)
	{
		this.route = route;
		this.direction = direction;
		this.mode = drive;
		this.reversed = reversed;
		this.delay = delay;
		this.changeMode = changeMode;
		this.conditions = conditions;
		this.actions = actions;
		this.feedbacks = feedbacks;
	}

	public RouteTarget getRoute() {
		return route;
	}

	public BlockMarker getBrakeType() {
		return direction;
	}

	public BlockSelection getPowerType() {
		return mode;
	}

	public boolean isElectric() {
		return reversed;
	}

	public float getMaxSpeed() {
		return delay;
	}

	public ChangeMode getChangeMode() {
		return changeMode;
	}
	
	/**
	 * The functions set when the loc enters the block: the enter list of the layout file.
	 */
	public ImmutableList getArrivalFunctions() {
		return conditions;
	}

	/**
	 * The functions set while the loc waits in the block: the wait list of the layout file.
	 */
	public ImmutableList getStopFunctions() {
		return actions;
	}

	/**
	 * The functions set when the loc leaves the block: the leave list of the layout file.
	 */
	public ImmutableList getDepartureFunctions() {
		return feedbacks;
	}

	public ImmutableList getFeatures() {
		return conditions;
	}

	public ImmutableList getFunctions() {
		return actions;
	}

	public ImmutableList getSpecials() {
		return feedbacks;
	}
	
	public boolean matches(RouteItem2 other) {
		// The direction field (getBrakeType) is part of the comparison, so items that differ
		// only there do not match.
		return route.equals(other.route)
				&& direction == other.direction
				&& mode == other.mode
				&& reversed == other.reversed
				&& delay == other.delay
				&& changeMode == other.changeMode
				&& conditions.equalsImmutable(other.conditions)
				&& actions.equalsImmutable(other.actions)
				&& feedbacks.equalsImmutable(other.feedbacks);
	}
	
	@Override
	public String toString() {
		return "Route item: " + route;
	}

	/*
	 * Modifications that return this instance if the value does not change.
	 */
	
	public RouteItem2 withRoute(RouteTarget route) {
		RouteItem2 result;
		// Throws when route is null.
		if (this.route.equals(route)) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, feedbacks);
		}
		return result;
	}
	
	public RouteItem2 withDirection(BlockMarker direction) {
		RouteItem2 result;
		if (this.direction == direction) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, feedbacks);
		}
		return result;
	}

	public RouteItem2 withMode(BlockSelection mode) {
		RouteItem2 result;
		if (this.mode == mode) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, feedbacks);
		}
		return result;
	}

	public RouteItem2 withReversed(boolean reversed) {
		RouteItem2 result;
		if (this.reversed == reversed) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, feedbacks);
		}
		return result;
	}

	public RouteItem2 withDelay(float delay) {
		RouteItem2 result;
		// Float ==: NaN never matches, so withDelay(NaN) always makes a new instance.
		if (this.delay == delay) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, feedbacks);
		}
		return result;
	}

	public RouteItem2 withChangeMode(ChangeMode changeMode) {
		RouteItem2 result;
		if (this.changeMode == changeMode) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, feedbacks);
		}
		return result;
	}

	public RouteItem2 withConditions(Collection conditions) {
		RouteItem2 result;
		// Compares with equals against the given collection; when that returns false, a copy is
		// built even if the elements are the same.
		if (this.conditions.equals(conditions)) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, ImmutableList.copyOf(conditions), actions,
					feedbacks);
		}
		return result;
	}

	public RouteItem2 withActions(Collection actions) {
		RouteItem2 result;
		if (this.actions.equals(actions)) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, ImmutableList.copyOf(actions),
					feedbacks);
		}
		return result;
	}

	public RouteItem2 withFeedbacks(Collection feedbacks) {
		RouteItem2 result;
		if (this.feedbacks.equals(feedbacks)) {
			result = this;
		} else {
			result = new RouteItem2(route, direction, mode, reversed, delay,
					changeMode, conditions, actions, ImmutableList.copyOf(feedbacks));
		}
		return result;
	}
	
	public RouteItem2 withRouteFor(LayoutBlock station) {
		// A null result from without drops the item; the same target keeps this instance.
		RouteTarget r = route.without(station);
		return r == null
				? null
				: r == route
					? this
					: new RouteItem2(r, direction, mode, reversed, delay,
							changeMode, conditions, actions, feedbacks);
	}
	
	public RouteItem2 withRouteForEnd(BlockController2 blockEnd) {
		// Same null and unchanged-target handling as withRouteFor.
		RouteTarget r = route.withoutStation(blockEnd);
		return r == null
				? null
				: r == route
					? this
					: new RouteItem2(r, direction, mode, reversed, delay,
							changeMode, conditions, actions, feedbacks);
	}
	

}
