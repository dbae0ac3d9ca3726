/*
 * Describes one immutable step of a train route: a target element with its marker, selection
 * order, option flags, waiting settings and extra departure data. The of factories build steps
 * from a block, a station or a raw element, and they return null when the target is missing or has
 * a count of zero, so callers must expect null. The with methods copy the step with one field
 * changed and return the same instance when the value is unchanged. withTargetAt and withTargetFor
 * return null once a removal leaves no target.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.path.BlockGroup;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.util.FlagSet;

public final class RouteItem implements RouteTarget {
	/**
	 * An empty set of RouteRestriction flags, used as the default options by every factory that is
	 * given none.
	 */
	public static final FlagSet LOGGER = FlagSet.noneOf(RouteRestriction.class);
	/**
	 * Built directly through the constructor, so it skips the null-and-count check that the
	 * six-argument of applies.
	 */
	public static final RouteItem EMPTY = new RouteItem(BlockGroup.EMPTY, BlockMarker.NONE, SelectionMode.ORDER, LOGGER, WaitingChance.EMPTY, EntryWaitingDeparture.EMPTY_RECORD);

	/**
	 * A new step without a target, equal to EMPTY but not the same instance, so that rows holding
	 * one each can be told apart by identity.
	 */
	public static RouteItem empty() {
		return new RouteItem(BlockGroup.EMPTY, BlockMarker.NONE, SelectionMode.ORDER, LOGGER, WaitingChance.EMPTY, EntryWaitingDeparture.EMPTY_RECORD);
	}

	public static RouteItem of(BlockFacing block) {
		return of(block, WaitingChance.EMPTY, LOGGER);
	}
	
	public static RouteItem of(BlockFacing block, WaitingChance settings) {
		return of(block, settings, LOGGER);
	}
	
	public static RouteItem of(BlockFacing block, WaitingChance settings, FlagSet log) {
		// A null block becomes BlockGroup.EMPTY; the final of then returns null if that group
		// reports a count of zero.
		return of(block != null ? new SingleBlock(block) : BlockGroup.EMPTY, BlockMarker.NONE, SelectionMode.ORDER, log, settings, EntryWaitingDeparture.EMPTY_RECORD);
	}
	
	public static RouteItem of(StationData station, WaitingChance settings) {
		return of(station, settings, LOGGER);
	}

	public static RouteItem of(StationData station, WaitingChance settings, FlagSet log) {
		RouteElement target;
		SelectionMode order;
		// A station brings its own selection mode; without a station the target is
		// BlockGroup.EMPTY and the order is ORDER.
		if (station != null) {
			target = new StationElement(station);
			order = station.getSelection();
		} else {
			target = BlockGroup.EMPTY;
			order = SelectionMode.ORDER;
		}
		return of(target, BlockMarker.NONE, order, log, settings, EntryWaitingDeparture.EMPTY_RECORD);
	}
	
	public static RouteItem of(RouteElement target, BlockMarker position,
			SelectionMode order, FlagSet option, WaitingChance stops, 
			EntryWaitingDeparture info) {
		// Steps are made only for a target with a nonzero count; a null target or one with count
		// zero yields null instead of a step.
		if (target == null || target.getCount() == 0) {
			return null;
		}
		return new RouteItem(target, position, order, option, stops, info);
	}

	private final RouteElement target;
	private final BlockMarker mode;
	private final SelectionMode order;
	
	private final FlagSet key;
	private final WaitingChance settings;
	
	private final EntryWaitingDeparture extras;
	
	private RouteItem(RouteElement target, BlockMarker position,
			SelectionMode order, FlagSet option, WaitingChance stops, 
			EntryWaitingDeparture info) {
		this.target = target;
		this.mode = position;
		this.order = order;
		this.key = option;
		this.settings = stops;
		this.extras = info;
	}
	
	public RouteElement getTargetElement() {
		return target;
	}

	/**
	 * @return the name of the target element of the step.
	 */
	public String getName() {
		return target.getName();
	}

	/**
	 * @return the kind of the target element of the step.
	 */
	public RouteElementType getType() {
		return target.kind();
	}

	/**
	 * @return the label of the target element of the step, which describes it.
	 */
	public String getDescription() {
		return target.getLabel();
	}

	/**
	 * getTarget and getMode both return the marker, and getPosition and getSettings both return
	 * the waiting settings.
	 */
	@Override
	public BlockMarker getTarget() {
		return mode;
	}
	
	public BlockMarker getMode() {
		return mode;
	}

	public SelectionMode getOrder() {
		return order;
	}
	
	public FlagSet getKey() {
		return key;
	}
	
	@Override
	public WaitingChance getPosition() {
		return settings;
	}
	
	public WaitingChance getSettings() {
		return settings;
	}
	
	public EntryWaitingDeparture getExtras() {
		return extras;
	}
	
	/**
	 * Compares target, order, flags, settings and extras with equals but leaves out the marker, so
	 * steps that differ only in marker count as the same.
	 */
	public boolean sameAs(RouteItem o) {
		return target.equals(o.target) &&
				order == o.order &&
				key.equals(o.key) &&
				settings.equals(o.settings) &&
				extras.equals(o.extras);
	}

	@Override
	public String toString() {
		return "Route item: " + target;
	}

	public RouteItem withTarget(RouteElement target) {
		if (this.target.equals(target)) {
			return this;
		}
		return new RouteItem(target, mode, order, key, settings, extras);
	}
	
	public RouteItem withMode(BlockMarker mode) {
		// The marker is compared by identity, while the other with methods compare with equals.
		if (this.mode == mode) {
			return this;
		}
		return new RouteItem(target, mode, order, key, settings, extras);
	}

	public RouteItem withOrder(SelectionMode order) {
		if (this.order == order) {
			return this;
		}
		return new RouteItem(target, mode, order, key, settings, extras);
	}

	public RouteItem withKey(FlagSet option) {
		if (key.equals(option)) {
			return this;
		}
		return new RouteItem(target, mode, order, option, settings, extras);
	}

	public RouteItem withSettings(WaitingChance settings) {
		if (this.settings.equals(settings)) {
			return this;
		}
		return new RouteItem(target, mode, order, key, settings, extras);
	}

	public RouteItem withExtras(EntryWaitingDeparture extras) {
		if (this.extras.equals(extras)) {
			return this;
		}
		return new RouteItem(target, mode, order, key, settings, extras);
	}

	public RouteItem withTargetAt(Block2 block) {
		// A null result from withoutBlock drops the step. If the identical element comes back,
		// nothing changed and this step is reused instead of copied.
		RouteElement target = this.target.withoutBlock(block);
		if (target == null) {
			return null;
		}
		return target != this.target ? new RouteItem(target, mode, order, key, settings, extras) : this;
	}
		
	public RouteItem withTargetFor(StationData station) {
		// Follows the same pattern as withTargetAt, but removes a station from the target.
		RouteElement target = this.target.withoutStation(station);
		if (target == null) {
			return null;
		}
		return target != this.target ? new RouteItem(target, mode, order, key, settings, extras) : this;
	}
}
